// Stand-in for SmartKeyPrompts' com.mafuyu404.smartkeyprompts.Config (not the real class): kept in memory.
package com.mafuyu404.smartkeyprompts;

import java.util.List;

public record Config(float scale, int position, List<String> blacklist) {
    public static final Unit UNIT = new Unit(new Config(1.0F, 0, List.of()));

    public static Config get() {
        return UNIT.getValue();
    }

    public static final class Unit {
        private final Config defaultValue;
        private Config value;

        private Unit(Config defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public Config getDefaultValue() {
            return defaultValue;
        }

        public synchronized Config getValue() {
            return value;
        }

        public synchronized void setValue(Config value) {
            this.value = value;
        }

        public void save() {
        }

        public synchronized void reset() {
            value = defaultValue;
        }
    }
}
