// Stand-in for Minecraft's ToolMaterial: a tool tier (durability, mining speed, damage bonus, drops, repair tag).
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
        int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = create("wooden", 59, 2.0F, 0.0F, 15);
    public static final ToolMaterial STONE = create("stone", 131, 4.0F, 1.0F, 5);
    public static final ToolMaterial COPPER = create("copper", 190, 5.0F, 1.0F, 13);
    public static final ToolMaterial IRON = create("iron", 250, 6.0F, 2.0F, 14);
    public static final ToolMaterial DIAMOND = create("diamond", 1561, 8.0F, 3.0F, 10);
    public static final ToolMaterial GOLD = create("gold", 32, 12.0F, 0.0F, 22);
    public static final ToolMaterial NETHERITE = create("netherite", 2031, 9.0F, 4.0F, 15);

    private static ToolMaterial create(String name, int durability, float speed, float damage, int enchantment) {
        return new ToolMaterial(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_" + name + "_tool")),
                durability, speed, damage, enchantment,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name + "_tool_materials")));
    }

    Item.Properties applyCommonProperties(Item.Properties properties) {
        return properties.durability(durability).repairable(repairItems).enchantable(enchantmentValue);
    }

    public Item.Properties applyToolProperties(Item.Properties properties, TagKey<Block> mineable, float attackDamage, float attackSpeed,
            float disableBlockingForSeconds) {
        return applyCommonProperties(properties)
                .component(DataComponents.TOOL, new Tool(Optional.of(mineable), Optional.of(incorrectBlocksForDrops), speed, 1.0F, 1, true))
                .attributes(createAttributes(attackDamage + attackDamageBonus, attackSpeed))
                .component(DataComponents.WEAPON, new Weapon(2, disableBlockingForSeconds));
    }

    /**
     * Minecraft's sword tool mines cobwebs fast and speeds up on sword-efficient blocks; this
     * stub's sword tool has no mineable blocks, so every block mines at speed 1.
     */
    public Item.Properties applySwordProperties(Item.Properties properties, float attackDamage, float attackSpeed) {
        return applyCommonProperties(properties)
                .component(DataComponents.TOOL, new Tool(Optional.empty(), Optional.empty(), 1.0F, 1.0F, 2, false))
                .attributes(createAttributes(attackDamage + attackDamageBonus, attackSpeed))
                .component(DataComponents.WEAPON, new Weapon(1));
    }

    /** Main-hand attack damage and speed modifiers under the base ids. */
    ItemAttributeModifiers createAttributes(float attackDamage, float attackSpeed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, attackDamage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }
}
