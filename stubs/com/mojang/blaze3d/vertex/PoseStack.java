// Stand-in for Blaze3D's PoseStack: a stack of pose (position) and normal matrices, pushed and popped around transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // A uniform negative scale leaves the normal matrix unchanged here, whereas the library
        // flips its signs.
        if (x != y || y != z) last().normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    public void rotate(Quaternionf rotation) { mulPose(rotation); }
    public void mulPose(Matrix4f matrix) { last().pose.mul(matrix); }
    public void pushPose() { poses.addLast(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }
    public void popPose() { poses.removeLast(); }
    public Pose last() { return poses.getLast(); }
    public boolean isEmpty() { return poses.size() == 1; }

    public record Pose(Matrix4f pose, Matrix3f normal) {
        public void set(Pose other) {
            pose.set(other.pose);
            normal.set(other.normal);
        }
    }
}
