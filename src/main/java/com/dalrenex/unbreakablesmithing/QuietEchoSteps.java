/*
 * Decides whether to suppress a game event: only step, swim and ground-hit events whose source is
 * a living entity wearing the echo boots in its feet slot are suppressed.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.gameevent.GameEvent;

public final class QuietEchoSteps {
    public static boolean suppress(Holder<GameEvent> event, GameEvent.Context context) {
        return context.sourceEntity() instanceof LivingEntity living
                && living.getItemBySlot(EquipmentSlot.FEET).is(EchoItems.GEAR.get("boots"))
                && (event == GameEvent.STEP || event == GameEvent.SWIM || event == GameEvent.HIT_GROUND);
    }
}
