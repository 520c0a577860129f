/*
 * Smithing recipe that makes any damageable item unbreakable with the unbreaking template and the
 * eternal core. The recipe holds no data: both codecs are units, so a recipe file carries no
 * fields and the network form decodes to one shared instance. matches accepts the input, assemble
 * adds the UNBREAKABLE component to a single copy, and the ingredient methods describe the same
 * three slots for display and placement.
 */
package com.dalrenex.unbreakablesmithing;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleSmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/** Applies {@link TemplateItems#UNBREAKING_TEMPLATE} to any durable item. */
public final class UnbreakableSmithingRecipe extends SimpleSmithingRecipe {
    public static final MapCodec<UnbreakableSmithingRecipe> MAP_CODEC = MapCodec.unit(UnbreakableSmithingRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, UnbreakableSmithingRecipe> STREAM_CODEC =
            StreamCodec.unit(new UnbreakableSmithingRecipe());

    private final Ingredient eternalCore = Ingredient.of(TemplateItems.ETERNAL_CORE);
    private final Ingredient template = Ingredient.of(TemplateItems.UNBREAKING_TEMPLATE);

    public UnbreakableSmithingRecipe() {
        super(new Recipe.CommonInfo(true));
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        ItemStack base = input.base();
        // Items that are already unbreakable are rejected, so the recipe cannot be applied again
        // to its own result.
        return input.template().is(TemplateItems.UNBREAKING_TEMPLATE)
                && input.addition().is(TemplateItems.ETERNAL_CORE)
                && base.isDamageableItem()
                && !base.has(DataComponents.UNBREAKABLE);
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input) {
        // Only one item comes out even from a larger base stack, and the copy keeps the base's
        // other components, including its current damage.
        ItemStack result = input.base().copyWithCount(1);
        result.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        return result;
    }

    @Override
    public Optional<Ingredient> templateIngredient() {
        return Optional.of(template);
    }

    @Override
    public Ingredient baseIngredient() {
        return damageableIngredient();
    }

    @Override
    public Optional<Ingredient> additionIngredient() {
        return Optional.of(eternalCore);
    }

    @Override
    public RecipeSerializer<UnbreakableSmithingRecipe> getSerializer() {
        return UnbreakableSmithing.RECIPE_SERIALIZER;
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        // Order is template, base, addition, matching the smithing table slots.
        return PlacementInfo.createFromOptionals(List.of(
                Optional.of(template),
                Optional.of(damageableIngredient()),
                Optional.of(eternalCore)));
    }

    /**
     * Scans every registered item on each call and keeps those whose default stack is damageable;
     * nothing is cached, so each call builds a new ingredient.
     */
    private static Ingredient damageableIngredient() {
        return Ingredient.of(
                BuiltInRegistries.ITEM.stream().filter(item -> new ItemStack(item).isDamageableItem()));
    }
}
