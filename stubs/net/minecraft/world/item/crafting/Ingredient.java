// Stand-in for Minecraft's Ingredient: a set of items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /** Written as an item id, "#" and a tag id, or a list of item ids. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
            if (input.values instanceof HolderSet.Named<Item> tag) return DataResult.success(ops.createString("#" + tag.key().location()));
            List<T> ids = input.items().map(h -> ops.createString(h.getRegisteredName())).toList();
            return DataResult.success(ids.size() == 1 ? ids.getFirst() : ops.createList(ids.stream()));
        }

        @Override
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> name = ops.getStringValue(input);
            if (name.isSuccess() && name.result().orElseThrow().startsWith("#"))
                return DataResult.success(Pair.of(of(BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, Identifier.parse(name.result().orElseThrow().substring(1))))), ops.empty()));
            // Minecraft rejects an empty item list when decoding an ingredient; this stub decodes
            // it into an ingredient that accepts nothing.
            DataResult<List<Item>> items = name.isSuccess() ? Item.CODEC.parse(ops, input).map(List::of) : Item.CODEC.listOf().parse(ops, input);
            return items.map(list -> Pair.of(of(list.stream()), ops.empty()));
        }
    };
    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) { this.values = values; }

    public static Ingredient of(HolderSet<Item> values) { return new Ingredient(values); }
    public static Ingredient of(ItemLike item) { return of(Stream.of(item)); }
    public static Ingredient of(ItemLike... items) { return of(Stream.of(items)); }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        List<Holder<Item>> holders = items.<Holder<Item>>map(item -> item.asItem().builtInRegistryHolder()).toList();
        return new Ingredient(() -> holders);
    }

    @Override public boolean test(ItemStack stack) { return !stack.isEmpty() && values.contains(stack.getItemHolder()); }
    public Stream<Holder<Item>> items() { return values.stream(); }
    public boolean isEmpty() { return values.size() == 0; }

    /** An absent ingredient accepts only an empty slot. */
    public static boolean testOptionalIngredient(Optional<Ingredient> ingredient, ItemStack stack) { return ingredient.map(i -> i.test(stack)).orElse(stack.isEmpty()); }
}
