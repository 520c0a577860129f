// Stand-in for Minecraft's WeightedList: an immutable list of weighted values with a weighted random pick.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
    private final List<Weighted<E>> items;
    private final int totalWeight;

    private WeightedList(List<Weighted<E>> items) {
        this.items = List.copyOf(items);
        // This int sum wraps past Integer.MAX_VALUE here, whereas the game's WeightedList throws
        // IllegalArgumentException when the weights add up past it.
        this.totalWeight = this.items.stream().mapToInt(Weighted::weight).sum();
    }

    public static <E> WeightedList<E> of() { return new WeightedList<>(List.of()); }
    public static <E> WeightedList<E> of(List<Weighted<E>> items) { return new WeightedList<>(items); }
    public static <E> Builder<E> builder() { return new Builder<>(); }
    public List<Weighted<E>> unwrap() { return items; }
    public boolean isEmpty() { return items.isEmpty(); }

    public Optional<E> getRandom(RandomSource random) {
        if (totalWeight == 0) return Optional.empty();
        int pick = random.nextInt(totalWeight);
        for (Weighted<E> item : items) if ((pick -= item.weight()) < 0) return Optional.of(item.value());
        return Optional.empty();
    }

    public static final class Builder<E> {
        private final List<Weighted<E>> items = new ArrayList<>();

        public Builder<E> add(E value, int weight) { items.add(new Weighted<>(value, weight)); return this; }
        public WeightedList<E> build() { return new WeightedList<>(items); }
    }
}
