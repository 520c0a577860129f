// Stand-in for JEI's plugin loader and runtime: loads the jei_mod_plugin entrypoints, runs their registration phases, keeps what they registered and lays out recipes.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.category.extensions.vanilla.smithing.IExtendableSmithingRecipeCategory;
import mezz.jei.api.recipe.category.extensions.vanilla.smithing.ISmithingCategoryExtension;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IModInfoRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.ItemLike;

public final class JeiRuntime implements IModInfoRegistration, ISubtypeRegistration, IExtraIngredientRegistration, IRecipeCategoryRegistration,
        IVanillaCategoryExtensionRegistration, IExtendableSmithingRecipeCategory, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins;
    public final Map<String, List<String>> modAliases = new LinkedHashMap<>();
    public final Map<Item, List<DataComponentType<?>>> subtypes = new LinkedHashMap<>();
    public final List<ItemStack> extraIngredients = new ArrayList<>();
    public final Map<Identifier, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<Class<?>, ISmithingCategoryExtension<?>> smithingExtensions = new LinkedHashMap<>();
    public final Map<Identifier, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<Identifier, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final Map<ItemStack, List<Component>> info = new LinkedHashMap<>();

    private JeiRuntime(List<IModPlugin> plugins) {
        this.plugins = plugins;
        recipes.put(RecipeTypes.SMITHING.getUid(), new ArrayList<>());
    }

    /** JEI's start when it is loaded: every plugin runs each registration phase in turn; null when JEI is absent. */
    public static JeiRuntime start() {
        if (!FabricLoader.getInstance().isModLoaded("jei")) return null;
        JeiRuntime jei = new JeiRuntime(FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class));
        // Only these seven registration phases run here, in this order; JEI also calls others,
        // such as registerIngredients, registerGuiHandlers and registerRecipeTransferHandlers, and
        // then onRuntimeAvailable.
        jei.plugins.forEach(p -> p.registerItemSubtypes(jei));
        jei.plugins.forEach(p -> p.registerExtraIngredients(jei));
        jei.plugins.forEach(p -> p.registerModInfo(jei));
        jei.plugins.forEach(p -> p.registerCategories(jei));
        jei.plugins.forEach(p -> p.registerVanillaCategoryExtensions(jei));
        jei.plugins.forEach(p -> p.registerRecipes(jei));
        jei.plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        return jei;
    }

    private Identifier known(IRecipeType<?> type) {
        if (!recipes.containsKey(type.getUid())) throw new IllegalArgumentException("No JEI category for recipe type " + type.getUid());
        return type.getUid();
    }

    @Override public void addModAliases(String modId, String... aliases) { modAliases.computeIfAbsent(modId, k -> new ArrayList<>()).addAll(List.of(aliases)); }
    @Override public void registerFromDataComponentTypes(Item item, DataComponentType<?>... types) { subtypes.computeIfAbsent(item, k -> new ArrayList<>()).addAll(List.of(types)); }
    @Override public void addExtraItemStacks(Collection<ItemStack> stacks) { extraIngredients.addAll(stacks); }
    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IGuiHelper getGuiHelper() { return this; }
    @Override public IDrawable createDrawableItemLike(ItemLike item) { return new ItemIcon(new ItemStack(item)); }
    @Override public IExtendableSmithingRecipeCategory getSmithingCategory() { return this; }
    @Override public <R extends SmithingRecipe> void addExtension(Class<? extends R> recipeClass, ISmithingCategoryExtension<R> extension) { smithingExtensions.put(recipeClass, extension); }
    @Override public <T> void addRecipes(IRecipeType<T> type, List<T> list) { recipes.get(known(type)).addAll(list); }
    @Override public void addItemStackInfo(ItemStack stack, Component... lines) { info.computeIfAbsent(stack, k -> new ArrayList<>()).addAll(List.of(lines)); }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... list) {
        for (IRecipeCategory<?> category : list) {
            Identifier uid = category.getRecipeType().getUid();
            if (recipes.containsKey(uid)) throw new IllegalArgumentException("Duplicate JEI category " + uid);
            categories.put(uid, category);
            recipes.put(uid, new ArrayList<>());
        }
    }

    @Override
    public void addCraftingStation(IRecipeType<?> type, ItemLike... stations) {
        for (ItemLike station : stations) catalysts.computeIfAbsent(known(type), k -> new ArrayList<>()).add(new ItemStack(station));
    }

    /** JEI's ingredient list: every registered item, then the extra stacks, one entry per subtype. */
    public List<ItemStack> ingredients() {
        Map<String, ItemStack> out = new LinkedHashMap<>();
        BuiltInRegistries.ITEM.forEach(item -> out.putIfAbsent(uid(new ItemStack(item)), new ItemStack(item)));
        extraIngredients.forEach(stack -> out.putIfAbsent(uid(stack), stack));
        return new ArrayList<>(out.values());
    }

    /** The subtype key of a stack: its item id plus the values of the components registered for that item. */
    public String uid(ItemStack stack) {
        StringBuilder key = new StringBuilder(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        for (DataComponentType<?> type : subtypes.getOrDefault(stack.getItem(), List.of())) key.append('|').append((Object) stack.get(type));
        return key.toString();
    }

    /** Lays out one recipe the way the recipe screen does: the plugin's category, or the vanilla smithing category through an extension. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Layout layout(IRecipeType<T> type, T recipe) {
        Layout layout = new Layout();
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type.getUid());
        if (category != null) {
            // The focus group is always empty here, while JEI passes the focuses the recipe screen
            // was opened with.
            category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
            category.createRecipeExtras(layout, recipe, IFocusGroup.EMPTY);
        } else if (recipe instanceof RecipeHolder<?> holder) {
            Object value = holder.value();
            smithingExtensions.entrySet().stream().filter(e -> e.getKey().isInstance(value)).findFirst().ifPresent(e -> {
                ISmithingCategoryExtension extension = e.getValue();
                extension.setTemplate(value, layout.addInputSlot(0, 0));
                extension.setBase(value, layout.addInputSlot(18, 0));
                extension.setAddition(value, layout.addInputSlot(36, 0));
                extension.setOutput(value, layout.addOutputSlot(98, 0));
            });
        }
        return layout;
    }

    public record ItemIcon(ItemStack stack) implements IDrawable {
        @Override public int getWidth() { return 16; }
        @Override public int getHeight() { return 16; }
    }

    public static final class Layout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder {
        public final List<Slot> slots = new ArrayList<>();
        public final List<Widget> widgets = new ArrayList<>();

        private <W> W add(List<W> list, W element) { list.add(element); return element; }
        @Override public IRecipeSlotBuilder addInputSlot(int x, int y) { return add(slots, new Slot(false, x, y)); }
        @Override public IRecipeSlotBuilder addOutputSlot(int x, int y) { return add(slots, new Slot(true, x, y)); }
        @Override public IPlaceable<?> addRecipeArrowWidget() { return add(widgets, new Widget("arrow", 0)); }
        @Override public IPlaceable<?> addAnimatedRecipeArrowWidget(int ticksPerCycle) { return add(widgets, new Widget("arrow", ticksPerCycle)); }
        /**
         * maxHeight is ignored in this stub, which keeps only maxWidth, while JEI bounds the text
         * widget by both.
         */
        @Override public IPlaceable<?> addText(Component text, int maxWidth, int maxHeight) { return add(widgets, new Widget(text, maxWidth)); }
    }

    public static final class Slot implements IRecipeSlotBuilder {
        public final boolean output;
        public final int x, y;
        public boolean background;
        public final List<ItemStack> stacks = new ArrayList<>();

        Slot(boolean output, int x, int y) { this.output = output; this.x = x; this.y = y; }
        @Override public IRecipeSlotBuilder add(ItemStack stack) { stacks.add(stack); return this; }
        @Override public IRecipeSlotBuilder setStandardSlotBackground() { background = true; return this; }
        /**
         * Sets the same flag as the standard background in this stub, while JEI draws a larger
         * output-slot background.
         */
        @Override public IRecipeSlotBuilder setOutputSlotBackground() { background = true; return this; }
    }

    /** An arrow (value: ticks per animation cycle, 0 when still) or a text (value: width). */
    public static final class Widget implements IPlaceable<Widget> {
        public final Object content;
        public final int value;
        public int x, y;

        Widget(Object content, int value) { this.content = content; this.value = value; }
        @Override public Widget setPosition(int x, int y) { this.x = x; this.y = y; return this; }
    }
}
