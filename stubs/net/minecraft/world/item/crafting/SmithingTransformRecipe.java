// Stand-in for Minecraft's SmithingTransformRecipe: template + base + addition turn the base into the result item, keeping its components.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public class SmithingTransformRecipe extends SimpleSmithingRecipe {
    public static final MapCodec<SmithingTransformRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.optionalFieldOf("template").forGetter(r -> r.template),
            Ingredient.CODEC.fieldOf("base").forGetter(r -> r.base),
            Ingredient.CODEC.optionalFieldOf("addition").forGetter(r -> r.addition),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result)
    ).apply(i, (template, base, addition, result) -> new SmithingTransformRecipe(new Recipe.CommonInfo(true), template, base, addition, result)));
    private final Optional<Ingredient> template;
    private final Ingredient base;
    private final Optional<Ingredient> addition;
    private final ItemStackTemplate result;

    public SmithingTransformRecipe(Recipe.CommonInfo commonInfo, Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStackTemplate result) {
        super(commonInfo);
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    /**
     * Only the result's item and count reach the copy here; Minecraft also applies the result's
     * own components onto it.
     */
    @Override public ItemStack assemble(SmithingRecipeInput input) { return input.base().transmuteCopy(result.item(), result.count()); }
    @Override public Optional<Ingredient> templateIngredient() { return template; }
    @Override public Ingredient baseIngredient() { return base; }
    @Override public Optional<Ingredient> additionIngredient() { return addition; }
    @Override public RecipeSerializer<SmithingTransformRecipe> getSerializer() { return RecipeSerializers.SMITHING_TRANSFORM; }
    @Override protected PlacementInfo createPlacementInfo() { return PlacementInfo.createFromOptionals(List.of(template, Optional.of(base), addition)); }
}
