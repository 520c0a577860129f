package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BodyMarkerAccess;
import com.dalrenex.unbreakablesmithing.BodyPulling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.decoration.Mannequin;

/** Client-side movement of a pulled body when the local player is the one pulling it. */
public final class BodyDragPrediction {
    /**
     * Runs only when the body is marked pulled and its rescuer id matches the local player, so
     * other players' drags keep the server-driven position.
     */
    public static void tick(Mannequin body) {
        LocalPlayer player = Minecraft.getInstance().player;
        BodyMarkerAccess marker = (BodyMarkerAccess) body;
        if (player == null || !marker.smithing$isBodyPulled()
                || marker.smithing$bodyRescuer() != player.getId()) return;
        // Drop any pending interpolation and move the body directly.
        body.getInterpolation().cancel();
        BodyPulling.move(player, body);
    }

    private BodyDragPrediction() {}
}
