// Stand-in for Minecraft's Camera: the first-person camera at an entity's eyes, with its rotation.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /**
     * Always first-person; no third-person mode.
     */
    public void setup(Entity entity, float partialTick) {
        position = entity.getEyePosition(partialTick);
        rotation.rotationYXZ((float) Math.PI - entity.getYRot() * ((float) Math.PI / 180F), -entity.getXRot() * ((float) Math.PI / 180F), 0.0F);
    }

    public Vec3 position() { return position; }
    public Quaternionf rotation() { return rotation; }
}
