// Stand-in for Minecraft's Item: a registered item type, its default components (built by Properties) and use hooks.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    /** Block -> its item; BlockItems enter themselves through registerBlocks. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    /** An item by its registry id. */
    public static final Codec<Item> CODEC = Codec.STRING.comapFlatMap(name -> {
        Identifier id = Identifier.tryParse(name);
        return id != null && BuiltInRegistries.ITEM.containsKey(id) ? DataResult.success(BuiltInRegistries.ITEM.getValue(id)) : DataResult.error(() -> "Unknown item: " + name);
    }, item -> BuiltInRegistries.ITEM.getKey(item).toString());
    /** The registries delayed components are resolved against; data registries are made on first use. */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            return Optional.of(BuiltInRegistries.dataRegistry((ResourceKey<Registry<T>>) key));
        }
    };
    private final String descriptionId;
    private DataComponentMap components;
    private List<Properties.Delayed<?>> delayed;

    public Item(Properties properties) {
        this.descriptionId = properties.effectiveDescriptionId();
        this.components = properties.buildComponents(Component.translatable(descriptionId));
        this.delayed = List.copyOf(properties.delayed);
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() { return (Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this); }

    /** The default components; those given through delayedComponent are resolved against the registries on first read. */
    public synchronized DataComponentMap components() {
        if (!delayed.isEmpty()) {
            DataComponentMap.Builder builder = DataComponentMap.builder().addAll(components);
            delayed.forEach(d -> d.apply(builder, REGISTRIES));
            delayed = List.of();
            components = builder.build();
        }
        return components;
    }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return components().getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public String getDescriptionId() { return descriptionId; }
    public Component getName() { return components().getOrDefault(DataComponents.ITEM_NAME, Component.translatable(descriptionId)); }
    public Component getName(ItemStack stack) { return stack.getOrDefault(DataComponents.ITEM_NAME, getName()); }

    /** Called each tick for a stack in an entity's inventory; slot is null outside hands and armor. */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    /** After breaking a block: a tool wears by its damage per block (unless the block breaks instantly). */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0)
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        return true;
    }

    /** Whether the use completes when released rather than when the duration runs out (crossbows). */
    public boolean useOnRelease(ItemStack stack) { return false; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Food is eaten and attack-blocking items (shields) are raised by holding use; swappable gear is put on. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (stack.has(DataComponents.CONSUMABLE) ? food == null || player.canEat(food.canAlwaysEat()) : stack.has(DataComponents.BLOCKS_ATTACKS)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.swappable() ? equippable.swapWithEquipmentSlot(stack, player) : InteractionResult.PASS;
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.onConsume(level, entity, stack) : stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.consumeTicks() : stack.has(DataComponents.BLOCKS_ATTACKS) ? 72000 : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // Every consumable animates as eating here, whereas Minecraft takes the animation from the
        // consumable component, so drinks show the drinking animation.
        return stack.has(DataComponents.CONSUMABLE) ? ItemUseAnimation.EAT : stack.has(DataComponents.BLOCKS_ATTACKS) ? ItemUseAnimation.BLOCK : ItemUseAnimation.NONE;
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public interface TooltipContext {
        /**
         * TooltipContext has no members in this stub, while Minecraft's supplies the registries,
         * the tick rate and map data.
         */
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        private static final TagKey<Block> MINEABLE_WITH_AXE = blockTag("mineable/axe");
        private static final TagKey<Block> MINEABLE_WITH_PICKAXE = blockTag("mineable/pickaxe");
        private static final TagKey<Block> MINEABLE_WITH_SHOVEL = blockTag("mineable/shovel");
        private static final TagKey<Block> MINEABLE_WITH_HOE = blockTag("mineable/hoe");
        /**
         * Only stack size and empty attribute modifiers are defaults here; Minecraft also gives
         * every item empty lore and enchantments, a repair cost of 0 and common rarity by default.
         */
        private final DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, 64).set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        private final List<Delayed<?>> delayed = new ArrayList<>();
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties useBlockDescriptionPrefix() { blockDescriptionPrefix = true; return this; }
        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }
        public Properties durability(int max) { return component(DataComponents.MAX_DAMAGE, max).component(DataComponents.MAX_STACK_SIZE, 1).component(DataComponents.DAMAGE, 0); }
        public Properties fireResistant() { return component(DataComponents.DAMAGE_RESISTANT, new DamageResistant(DamageTypeTags.IS_FIRE)); }
        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, new Enchantable(value)); }
        public Properties repairable(Item item) { return component(DataComponents.REPAIRABLE, new Repairable(HolderSet.direct(item.builtInRegistryHolder()))); }
        public Properties repairable(TagKey<Item> tag) { return component(DataComponents.REPAIRABLE, new Repairable(BuiltInRegistries.ITEM.getOrThrow(tag))); }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food).component(DataComponents.CONSUMABLE, new Consumable(1.6F)); }
        public Properties spawnEgg(EntityType<?> type) { return component(DataComponents.ENTITY_DATA, type); }

        public Properties equippableUnswappable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, new Equippable(slot, SoundEvents.ARMOR_EQUIP_GENERIC, Optional.empty(), false));
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            return durability(type.getDurability(material.durability())).attributes(material.createAttributes(type))
                    .enchantable(material.enchantmentValue()).repairable(material.repairIngredient())
                    .component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), material.equipSound(), Optional.of(material.assetId()), true));
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) { return material.applySwordProperties(this, attackDamage, attackSpeed); }
        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) { return material.applyToolProperties(this, MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed, 0.0F); }
        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) { return material.applyToolProperties(this, MINEABLE_WITH_AXE, attackDamage, attackSpeed, 5.0F); }
        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) { return material.applyToolProperties(this, MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed, 0.0F); }
        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) { return material.applyToolProperties(this, MINEABLE_WITH_HOE, attackDamage, attackSpeed, 0.0F); }

        /**
         * A spear: the material's durability and repair, damage scaled by damageMultiplier, one attack per attackDuration
         * seconds. The charge-attack timings and thresholds are not modelled by this stand-in.
         */
        public Properties spear(ToolMaterial material, float attackDuration, float damageMultiplier, float delay, float dismountTime,
                float dismountThreshold, float knockbackTime, float knockbackThreshold, float damageTime, float damageThreshold) {
            return material.applyCommonProperties(this).component(DataComponents.WEAPON, new Weapon(1))
                    .attributes(material.createAttributes(material.attackDamageBonus() * damageMultiplier, 1.0F / attackDuration - 4.0F));
        }

        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }

        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> factory) {
            delayed.add(new Delayed<>(type, factory));
            return this;
        }

        String effectiveDescriptionId() {
            if (id == null) throw new NullPointerException("Item id not set");
            Identifier key = id.identifier();
            return (blockDescriptionPrefix ? "block." : "item.") + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }

        DataComponentMap buildComponents(Component name) {
            DataComponentMap map = DataComponentMap.builder().set(DataComponents.ITEM_NAME, name).set(DataComponents.ITEM_MODEL, id.identifier())
                    .addAll(components.build()).build();
            if (map.has(DataComponents.DAMAGE) && map.getOrDefault(DataComponents.MAX_STACK_SIZE, 1) > 1)
                throw new IllegalStateException("Item cannot have both durability and be stackable");
            return map;
        }

        private static TagKey<Block> blockTag(String path) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)); }

        record Delayed<T>(DataComponentType<T> type, Function<HolderLookup.Provider, T> factory) {
            void apply(DataComponentMap.Builder builder, HolderLookup.Provider registries) { builder.set(type, factory.apply(registries)); }
        }
    }
}
