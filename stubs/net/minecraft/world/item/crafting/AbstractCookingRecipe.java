// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result over a number of ticks.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final String group;
    private final Ingredient input;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;
    private PlacementInfo placementInfo;

    protected AbstractCookingRecipe(String group, Ingredient input, ItemStack result, float experience, int cookingTime) {
        this.group = group;
        this.input = input;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return this.input.test(input.item()); }
    @Override public ItemStack assemble(SingleRecipeInput input) { return result.copy(); }
    @Override public String group() { return group; }
    public Ingredient input() { return input; }
    public ItemStack result() { return result; }
    public float experience() { return experience; }
    public int cookingTime() { return cookingTime; }

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) placementInfo = PlacementInfo.create(input);
        return placementInfo;
    }

    /** The recipe JSON fields: group, ingredient, result, experience, cookingtime. */
    public static <T extends AbstractCookingRecipe> MapCodec<T> cookingMapCodec(Factory<T> factory, int defaultCookingTime) {
        // Minecraft's cooking codec also has a category field, misc by default; this stub leaves
        // it out, so it is ignored on decode and never written.
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter((T r) -> r.group()),
                Ingredient.CODEC.fieldOf("ingredient").forGetter((T r) -> r.input()),
                ItemStack.CODEC.fieldOf("result").forGetter((T r) -> r.result()),
                Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter((T r) -> r.experience()),
                Codec.INT.optionalFieldOf("cookingtime", defaultCookingTime).forGetter((T r) -> r.cookingTime())
        ).apply(i, factory::create));
    }

    /** Builds a cooking recipe from its fields (a serializer's decoder calls this). */
    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(String group, Ingredient input, ItemStack result, float experience, int cookingTime);
    }
}
