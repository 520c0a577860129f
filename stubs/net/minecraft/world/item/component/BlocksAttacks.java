// Stand-in for Minecraft's BlocksAttacks component: how a held item (a shield) blocks hits and wears from them.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions,
        ItemDamageFunction itemDamage, Optional<HolderSet<DamageType>> bypassedBy, Optional<Holder<SoundEvent>> blockSound,
        Optional<Holder<SoundEvent>> disableSound) {

    /** horizontalBlockingAngle in degrees; type empty means every damage type. */
    public record DamageReduction(float horizontalBlockingAngle, Optional<HolderSet<DamageType>> type, float base, float factor) {
    }

    /** The blocking item wears by its item damage function of the damage. */
    public void hurtBlockingItem(Level level, ItemStack stack, LivingEntity entity, InteractionHand hand, float damage) {
        if (damage >= itemDamage.threshold()) stack.hurtAndBreak((int) Math.floor(itemDamage.base() + itemDamage.factor() * damage), entity, hand.asEquipmentSlot());
    }

    /** Durability lost by blocking: nothing below threshold, otherwise base + factor * damage. */
    public record ItemDamageFunction(float threshold, float base, float factor) {
    }
}
