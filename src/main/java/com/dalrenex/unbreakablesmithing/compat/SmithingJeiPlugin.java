/*
 * Turns this mod's smithing data into JEI recipe previews, with custom categories, crafting
 * stations and item info pages. JEI calls the register methods. registerCategories and
 * registerRecipeCatalysts bind the two custom recipe types to their categories and blocks.
 * registerRecipes builds PreviewRecipe holders from ProgressiveSmithingRecipe, the item registry,
 * WhetstoneRepair and EquipmentSalvage, and sorts them into vanilla smithing, primitive smithing
 * and grinding lists. Each PreviewRecipe carries four concrete stacks, which the custom categories
 * and the vanilla smithing extension read to fill slots instead of relying on ingredients.
 */
package com.dalrenex.unbreakablesmithing.compat;

import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.unbreakablesmithing.BowItems;
import com.dalrenex.unbreakablesmithing.CrossbowItems;
import com.dalrenex.unbreakablesmithing.EchoItems;
import com.dalrenex.unbreakablesmithing.EquipmentSalvage;
import com.dalrenex.unbreakablesmithing.ProgressiveSmithingRecipe;
import com.dalrenex.unbreakablesmithing.ShieldItems;
import com.dalrenex.unbreakablesmithing.StructureLocators;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.dalrenex.unbreakablesmithing.WhetstoneRepair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.category.extensions.vanilla.smithing.ISmithingCategoryExtension;
import mezz.jei.api.recipe.types.IRecipeHolderType;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IModInfoRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;

public final class SmithingJeiPlugin implements IModPlugin {
    /**
     * The same constant is used by PrimitiveCategory.getRecipeType, the catalyst and addRecipes,
     * so the recipes registered under it appear in that category.
     */
    public static final IRecipeHolderType<SmithingRecipe> PRIMITIVE_SMITHING = IRecipeHolderType.create(id("primitive_smithing"));
    /**
     * Shared in the same way by GrindingCategory, the grindstone catalyst and the grinding recipe
     * list.
     */
    public static final IRecipeHolderType<SmithingRecipe> EQUIPMENT_GRINDING = IRecipeHolderType.create(id("equipment_grinding"));

    @Override
    public Identifier getPluginUid() { return id("jei"); }

    /**
     * The plugin uid, both category types and every generated recipe key live under the
     * "smithing_progression" namespace.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("smithing_progression", path); }

    // Resolves a template id to its item; "<tier>_lantern" ids map to the lantern upgrade templates.
    public static ItemStack template(String id) {
        // "_lantern" is 8 characters, so an id such as "iron_lantern" leaves the tier name "iron"
        // to match against Lanterns.TIERS.
        if (id.endsWith("_lantern")) {
            String tier = id.substring(0, id.length() - 8);
            // TEMPLATES is offset by one from TIERS, so tier index i uses template i-1 (a match at
            // index 2 returns TEMPLATES.get(1)). Index 0 is skipped and has no template. If no
            // tier matches, control falls through to the lookup below.
            for (int i = 1; i < Lanterns.TIERS.size(); i++) if (Lanterns.TIERS.get(i).name().equals(tier)) return new ItemStack(Lanterns.TEMPLATES.get(i - 1));
        }
        return new ItemStack(id.equals("echo") ? EchoItems.ECHO_TEMPLATE : TemplateItems.TIERS.get(id));
    }

    public static List<ItemStack> templates() {
        // distinct runs on the items before they are wrapped, so an item found in more than one
        // source list yields only one stack.
        return Stream.concat(TemplateItems.all().stream(), Stream.concat(Lanterns.creativeItems().stream(), StructureLocators.ITEMS.stream())).distinct().map(ItemStack::new).toList();
    }

    @Override public void registerModInfo(IModInfoRegistration registration) { registration.addModAliases("smithing_progression", "smithing_progression", "Smithing Progression"); }

    /**
     * Paper stacks that differ in their CUSTOM_DATA component are shown as separate JEI entries
     * instead of one.
     */
    @Override public void registerItemSubtypes(ISubtypeRegistration registration) { registration.registerFromDataComponentTypes(Items.PAPER, DataComponents.CUSTOM_DATA); }

    // Adds the template items to JEI's ingredient list.
    @Override public void registerExtraIngredients(IExtraIngredientRegistration registration) { registration.addExtraItemStacks(templates()); }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Each category's icon is drawn from the block item that also serves as its crafting
        // station.
        registration.addRecipeCategories(new PrimitiveCategory(registration.getJeiHelpers().getGuiHelper().createDrawableItemLike(TemplateItems.PRIMITIVE_SMITHING_TABLE)),
                new GrindingCategory(registration.getJeiHelpers().getGuiHelper().createDrawableItemLike(Items.GRINDSTONE)));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(PRIMITIVE_SMITHING, TemplateItems.PRIMITIVE_SMITHING_TABLE);
        registration.addCraftingStation(EQUIPMENT_GRINDING, Items.GRINDSTONE);
    }

    /**
     * Lays out template, base and addition slots 27 pixels apart at x 1, 28 and 55, an arrow at 80
     * and the output at 113, inside a 138 by 28 area.
     */
    private static final class PrimitiveCategory implements IRecipeCategory<RecipeHolder<SmithingRecipe>> {
        private final IDrawable icon; PrimitiveCategory(IDrawable icon) { this.icon = icon; }
        @Override public IRecipeHolderType<SmithingRecipe> getRecipeType() { return PRIMITIVE_SMITHING; }
        @Override public Component getTitle() { return Component.translatable("block.smithing_progression.primitive_smithing_table"); }
        @Override public int getWidth() { return 138; } @Override public int getHeight() { return 28; } @Override public IDrawable getIcon() { return icon; }
        @Override public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<SmithingRecipe> recipe, IFocusGroup focuses) {
            // The cast assumes every holder registered under PRIMITIVE_SMITHING wraps a
            // PreviewRecipe, which registerRecipes ensures.
            PreviewRecipe value = (PreviewRecipe) recipe.value();
            builder.addInputSlot(1, 6).setStandardSlotBackground().add(value.template);
            builder.addInputSlot(28, 6).setStandardSlotBackground().add(value.base);
            builder.addInputSlot(55, 6).setStandardSlotBackground().add(value.addition);
            builder.addOutputSlot(113, 6).setOutputSlotBackground().add(value.output);
        }
        @Override public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<SmithingRecipe> recipe, IFocusGroup focuses) { builder.addRecipeArrowWidget().setPosition(80, 6); }
        /**
         * Uses the holder's key as the recipe id, so the "jei/..." keys built in registerRecipes
         * must be unique within a type.
         */
        @Override public Identifier getIdentifier(RecipeHolder<SmithingRecipe> recipe) { return recipe.id().identifier(); }
    }

    /**
     * Same scheme as the primitive category without a template slot: base at 1, addition at 28,
     * arrow at 53 and output at 86, in a 111-wide area.
     */
    private static final class GrindingCategory implements IRecipeCategory<RecipeHolder<SmithingRecipe>> {
        private final IDrawable icon; GrindingCategory(IDrawable icon) { this.icon = icon; }
        @Override public IRecipeHolderType<SmithingRecipe> getRecipeType() { return EQUIPMENT_GRINDING; }
        @Override public Component getTitle() { return Component.translatable("category.smithing_progression.equipment_grinding"); }
        @Override public int getWidth() { return 111; } @Override public int getHeight() { return 28; } @Override public IDrawable getIcon() { return icon; }
        @Override public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<SmithingRecipe> recipe, IFocusGroup focuses) {
            PreviewRecipe value = (PreviewRecipe) recipe.value();
            builder.addInputSlot(1, 6).setStandardSlotBackground().add(value.base);
            builder.addInputSlot(28, 6).setStandardSlotBackground().add(value.addition);
            builder.addOutputSlot(86, 6).setOutputSlotBackground().add(value.output);
        }
        @Override public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<SmithingRecipe> recipe, IFocusGroup focuses) { builder.addRecipeArrowWidget().setPosition(53, 6); }
        @Override public Identifier getIdentifier(RecipeHolder<SmithingRecipe> recipe) { return recipe.id().identifier(); }
    }

    /**
     * Extends SmithingTransformRecipe so it fits RecipeHolder<SmithingRecipe> and the vanilla
     * smithing category. It keeps the exact stacks because Ingredient.of(item) keeps only the
     * item, which drops components such as damage or UNBREAKABLE.
     */
    public static final class PreviewRecipe extends SmithingTransformRecipe {
        final ItemStack template, base, addition, output;
        public PreviewRecipe(ItemStack template, ItemStack base, ItemStack addition, ItemStack output) {
            // An empty template becomes an absent template ingredient; the grinding previews pass
            // ItemStack.EMPTY here.
            super(new Recipe.CommonInfo(false), template.isEmpty() ? Optional.empty() : Optional.of(Ingredient.of(template.getItem())), Ingredient.of(base.getItem()), Optional.of(Ingredient.of(addition.getItem())), ItemStackTemplate.fromNonEmptyStack(output));
            this.template = template; this.base = base; this.addition = addition; this.output = output;
        }
    }

    @Override @SuppressWarnings("removal")
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        // Lets JEI's built-in smithing category show PreviewRecipe slots from the stored stacks.
        // When there is no template, the template slot is left unfilled.
        registration.getSmithingCategory().addExtension(PreviewRecipe.class, new ISmithingCategoryExtension<>() {
            @Override public <T extends IIngredientAcceptor<T>> void setTemplate(PreviewRecipe recipe, T slot) { if (!recipe.template.isEmpty()) slot.add(recipe.template); }
            @Override public <T extends IIngredientAcceptor<T>> void setBase(PreviewRecipe recipe, T slot) { slot.add(recipe.base); }
            @Override public <T extends IIngredientAcceptor<T>> void setAddition(PreviewRecipe recipe, T slot) { slot.add(recipe.addition); }
            @Override public <T extends IIngredientAcceptor<T>> void setOutput(PreviewRecipe recipe, T slot) { slot.add(recipe.output); }
        });
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // primitive goes to PRIMITIVE_SMITHING and vanillaSmithing to JEI's standard smithing
        // type.
        List<RecipeHolder<SmithingRecipe>> primitive = new ArrayList<>(), vanillaSmithing = new ArrayList<>();
        for (var preview : ProgressiveSmithingRecipe.previews()) {
            var recipe = new PreviewRecipe(template(preview.template()), new ItemStack(preview.base()), new ItemStack(preview.material()), new ItemStack(preview.result()));
            (ProgressiveSmithingRecipe.usesPrimitiveTable(preview.template()) ? primitive : vanillaSmithing).add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id("jei/upgrade/" + BuiltInRegistries.ITEM.getKey(preview.result()).getPath())), recipe));
        }
        // Every registered item that can take damage and is not already unbreakable gets one
        // preview: unbreaking template plus eternal core turns it into a copy carrying
        // UNBREAKABLE.
        for (var item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (stack.isDamageableItem() && !stack.has(DataComponents.UNBREAKABLE)) {
                ItemStack result = stack.copy(); result.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
                Identifier key = BuiltInRegistries.ITEM.getKey(item);
                // The key includes the item's namespace as well as its path, so same-named items
                // from different mods stay distinct.
                vanillaSmithing.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id("jei/unbreakable/" + key.getNamespace() + "/" + key.getPath())), new PreviewRecipe(new ItemStack(TemplateItems.UNBREAKING_TEMPLATE), stack, new ItemStack(TemplateItems.ETERNAL_CORE), result)));
            }
        }
        registration.addRecipes(RecipeTypes.SMITHING, vanillaSmithing);
        registration.addRecipes(PRIMITIVE_SMITHING, primitive);
        List<RecipeHolder<SmithingRecipe>> grinding = new ArrayList<>();
        // Builds the repair previews. Non-damageable items and the repair items themselves are
        // skipped before any damage is applied.
        for (var item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isDamageableItem() || WhetstoneRepair.isRepairItem(stack)) continue;
            // Damage is capped at 300 and at one below max, so the item shows as worn but not
            // broken. Max 250 gives damage 249; max 1561 gives 300.
            stack.setDamageValue(Math.min(300, stack.getMaxDamage() - 1));
            // validGear is checked on the damaged stack, after the damage value is set.
            if (!WhetstoneRepair.validGear(stack)) continue;
            Identifier key = BuiltInRegistries.ITEM.getKey(item);
            // Each gear item gets one preview per whetstone tier. The result is computed from the
            // damaged stack, and each recipe receives its own copy of that stack.
            for (var whetstone : List.of(TemplateItems.WHETSTONE, TemplateItems.OBSIDIAN_WHETSTONE, TemplateItems.ECHO_WHETSTONE)) {
                ItemStack source = new ItemStack(whetstone), result = WhetstoneRepair.result(stack, source);
                grinding.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id("jei/repair/" + key.getNamespace() + "/" + key.getPath() + "/" + BuiltInRegistries.ITEM.getKey(whetstone).getPath())), new PreviewRecipe(ItemStack.EMPTY, stack.copy(), source, result)));
            }
        }
        // Each salvageable item gets a preview with flint as the addition and
        // EquipmentSalvage.recover as the output.
        for (Item item : EquipmentSalvage.salvageable()) {
            ItemStack source = new ItemStack(item);
            Identifier key = BuiltInRegistries.ITEM.getKey(item);
            grinding.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id("jei/salvage/" + key.getNamespace() + "/" + key.getPath())), new PreviewRecipe(ItemStack.EMPTY, source, new ItemStack(Items.FLINT), EquipmentSalvage.recover(source))));
        }
        registration.addRecipes(EQUIPMENT_GRINDING, grinding);

        // Info pages resolve to "info.smithing_progression.<key>". Several items share a key, such
        // as both sculk golem entries, and an item can get several pages, as spiked shields do.
        for (var item : List.of(TemplateItems.WHETSTONE, TemplateItems.OBSIDIAN_WHETSTONE, TemplateItems.ECHO_WHETSTONE)) addInfo(registration, item, "portable_repairs");
        addInfo(registration, TemplateItems.WITHER_BONE, "wither_bone"); addInfo(registration, Items.ECHO_SHARD, "sculk_golem");
        addInfo(registration, TemplateItems.SCULK_GOLEM_SPAWN_EGG, "sculk_golem");
        addInfo(registration, TemplateItems.DIAMOND_SHARD, "equipment_salvage"); addInfo(registration, Items.GRINDSTONE, "equipment_salvage");
        addInfo(registration, TemplateItems.PRIMITIVE_SMITHING_TABLE, "ruined_workshop");
        ShieldItems.TIERS.values().forEach(item -> addInfo(registration, item, "shield_progression")); ShieldItems.SPIKED.values().forEach(item -> { addInfo(registration, item, "shield_progression"); addInfo(registration, item, "spiked_shield"); });
        addInfo(registration, EchoItems.GEAR.get("boots"), "quiet_echo_boots"); addInfo(registration, TemplateItems.DRAGON_HEART, "dragon_heart");
        addInfo(registration, EchoItems.UNSTABLE_FRAGMENT, "unstable_fragment"); addInfo(registration, EchoItems.ECHO_FRAGMENT, "echo_fragment"); addInfo(registration, EchoItems.ECHO_TEMPLATE, "echo_upgrade_template"); addInfo(registration, EchoItems.ECHO_PEARL, "echo_pearl");
        // Each locator uses its spec id as the info key, so every spec id needs a matching
        // translation.
        StructureLocators.ITEMS.forEach(item -> addInfo(registration, item, item.spec().id()));
        BowItems.TIERS.values().forEach(item -> addInfo(registration, item, "bow_progression")); CrossbowItems.TIERS.values().forEach(item -> addInfo(registration, item, "crossbow_progression")); EchoItems.GEAR.values().forEach(item -> addInfo(registration, item, "echo_equipment"));
    }

    /**
     * Attaches one translatable description page to a plain stack of the item.
     */
    private static void addInfo(IRecipeRegistration registration, Item item, String key) {
        registration.addItemStackInfo(new ItemStack(item), Component.translatable("info.smithing_progression." + key));
    }
}
