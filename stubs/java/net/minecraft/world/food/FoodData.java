// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodData (not the real class): the food level (always full, no hunger).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }
}
