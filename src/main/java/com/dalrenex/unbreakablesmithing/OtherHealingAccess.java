/*
 * Lets other code read and set a patient entity stored on whatever class implements this
 * interface.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.entity.LivingEntity;

public interface OtherHealingAccess {
    LivingEntity smithing$getPatient();

    void smithing$setPatient(LivingEntity patient);
}
