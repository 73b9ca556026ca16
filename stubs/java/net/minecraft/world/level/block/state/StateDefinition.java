// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.StateDefinition (not the real class): all states of an owner (cartesian product of its properties).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    protected StateDefinition(Function<O, S> defaultGetter, O owner, Factory<O, S> factory, Map<String, Property<?>> propertiesByName) {
        this.propertiesByName = new TreeMap<>(propertiesByName);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : this.propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> v : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        List<S> list = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.create(owner, combo);
            byValues.put(new HashMap<>(combo), state);
            list.add(state);
        }
        for (S s : list) s.populateNeighbours(byValues);
        this.states = List.copyOf(list);
    }

    public S any() { return states.get(0); }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Unlike the real Builder, which throws on a duplicate property name, an invalid name or a
         * property with fewer than two values, this stub accepts any property, and a repeated name
         * silently replaces the earlier one.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Function<O, S> defaultGetter, Factory<O, S> factory) {
            return new StateDefinition<>(defaultGetter, owner, factory, properties);
        }
    }
}
