// Stand-in for Player Animation's AnimationStack: animation layers applied in order to each bone.
package com.zigythebird.playeranimcore.animation.layered;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

public class AnimationStack {
    protected final List<Consumer<PlayerAnimBone>> layers = new ArrayList<>();

    public void addAnimLayer(Consumer<PlayerAnimBone> layer) { layers.add(layer); }

    public void get3DTransform(PlayerAnimBone bone) {
        for (Consumer<PlayerAnimBone> layer : layers) layer.accept(bone);
    }
}
