// Stand-in for First-person Model's LogicHandler: decides per frame whether the body model renders and how the hands show.
package dev.tr7zw.firstperson;

import dev.tr7zw.firstperson.api.ActivationHandler;
import dev.tr7zw.firstperson.api.FirstPersonAPI;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LogicHandler {
    public static final LogicHandler INSTANCE = new LogicHandler();
    public boolean vanillaHands, dynamicHands = true;

    /** The body model renders when the mod is on and no registered handler vetoes it. */
    public boolean shouldApplyThirdPerson() {
        return FirstPersonAPI.isEnabled() && FirstPersonAPI.getPlayerHandlers().stream().noneMatch(ActivationHandler::preventFirstperson);
    }

    public boolean showVanillaHands() { return vanillaHands; }

    public boolean dynamicHandsEnabled() { return dynamicHands && !showVanillaHands(); }

    /** The model's own arms and held items hide while the vanilla hands draw them. */
    public boolean hideArmsAndItems(LivingEntity entity, ItemStack mainHand, ItemStack offHand) {
        return showVanillaHands();
    }
}
