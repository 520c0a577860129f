// Stand-in for Minecraft's DataComponents: the item component types, registered under minecraft ids with their save codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable", Codec.BOOL.xmap(b -> Unit.INSTANCE, u -> true));
    /**
     * Each type given a null codec here, from custom_name through entity_data, is transient and
     * never saved; in Minecraft these are all persistent, each with its own codec.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", null);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", null);
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", Codec.STRING.xmap(Identifier::parse, Identifier::toString));
    public static final DataComponentType<ItemLore> LORE = register("lore", null);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", null);
    public static final DataComponentType<FoodProperties> FOOD = register("food", null);
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable", null);
    public static final DataComponentType<Tool> TOOL = register("tool", null);
    public static final DataComponentType<Weapon> WEAPON = register("weapon", null);
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable", null);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", null);
    public static final DataComponentType<Repairable> REPAIRABLE = register("repairable", null);
    public static final DataComponentType<DamageResistant> DAMAGE_RESISTANT = register("damage_resistant", null);
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = register("charged_projectiles", null);
    public static final DataComponentType<Unit> GLIDER = register("glider", Codec.BOOL.xmap(b -> Unit.INSTANCE, u -> true));
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = register("blocks_attacks", null);
    public static final DataComponentType<Holder<SoundEvent>> BREAK_SOUND = register("break_sound", null);
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = register("lodestone_tracker", LodestoneTracker.CODEC);
    public static final DataComponentType<ResolvableProfile> PROFILE = register("profile", null);
    /** The entity type a spawn egg spawns. */
    public static final DataComponentType<EntityType<?>> ENTITY_DATA = register("entity_data", null);

    private DataComponents() {
    }

    /** A null codec makes the type transient: stacks keep it but never save it. */
    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().persistent(codec).build());
    }
}
