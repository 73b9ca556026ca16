// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.BooleanOp (not the real class): boolean combinator for shape joins.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    /**
     * Only three of vanilla's sixteen operators exist in this stub.
     */
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp NOT_SAME = (a, b) -> a != b;
    BooleanOp FIRST = (a, b) -> a;

    boolean apply(boolean first, boolean second);
}
