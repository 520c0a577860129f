// Stand-in for DataFixerUpper's Pair: an immutable two-value tuple.
package com.mojang.datafixers.util;

public record Pair<F, S>(F getFirst, S getSecond) {
    public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }
    public F getFirst() { return getFirst; }
    public S getSecond() { return getSecond; }
}
