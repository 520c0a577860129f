// Stand-in for Better Combat's first-person animation compatibility: how attack animations show in first person.
package net.bettercombat.client.compat;

import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;

import net.bettercombat.client.BetterCombatClientMod;
import net.fabricmc.loader.api.FabricLoader;

public final class FirstPersonAnimationCompatibility {
    private FirstPersonAnimationCompatibility() { }

    /** YES and NO decide directly; AUTO leaves first person to a body-rendering camera mod when one is loaded. */
    public static FirstPersonMode firstPersonMode() {
        FabricLoader loader = FabricLoader.getInstance();
        return switch (BetterCombatClientMod.config.firstPersonAnimations) {
            case YES -> FirstPersonMode.THIRD_PERSON_MODEL;
            case NO -> FirstPersonMode.NONE;
            case AUTO -> loader.isModLoaded("firstperson") || loader.isModLoaded("realcamera") ? FirstPersonMode.NONE : FirstPersonMode.THIRD_PERSON_MODEL;
        };
    }
}
