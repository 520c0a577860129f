// Stand-in for Minecraft's EnumProperty: a block state property over (some) constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) { return create(name, clazz, List.of(clazz.getEnumConstants())); }
    @SafeVarargs public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) { return create(name, clazz, List.of(values)); }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, List<T> values) { return new EnumProperty<>(name, clazz, values); }

    @Override public List<T> getPossibleValues() { return values; }
    /**
     * Names come from each constant's toString in lower case in this stub, while Minecraft's
     * EnumProperty takes each value's serialized name.
     */
    @Override public String getName(T value) { return value.toString().toLowerCase(Locale.ROOT); }
}
