// Stand-in for Minecraft's Stat: one statistic, a value (an item, a custom stat id...) of a stat type.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;

    protected Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
    }

    public StatType<T> getType() { return type; }
    public T getValue() { return value; }
    public String format(int amount) { return formatter.format(amount); }

    /** "minecraft.custom:minecraft.deaths" style: stat type id and value id, ':' replaced by '.'. */
    public String getName() {
        return String.valueOf(BuiltInRegistries.STAT_TYPE.getKey(type)).replace(':', '.') + ":"
                + String.valueOf(type.getRegistry().getKey(value)).replace(':', '.');
    }

    @Override public String toString() { return getName(); }
}
