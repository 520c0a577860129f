// Stand-in for Player Animation's AvatarAnimManager: the animation stack of one avatar (player or mannequin); the model asks it for each bone.
package com.zigythebird.playeranim.animation;

import java.util.Map;
import java.util.WeakHashMap;

import com.zigythebird.playeranimcore.animation.layered.AnimationStack;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import net.minecraft.world.entity.Avatar;

public class AvatarAnimManager extends AnimationStack {
    private static final Map<Avatar, AvatarAnimManager> MANAGERS = new WeakHashMap<>();
    private final Avatar avatar;

    public AvatarAnimManager(Avatar avatar) { this.avatar = avatar; }

    public static synchronized AvatarAnimManager of(Avatar avatar) { return MANAGERS.computeIfAbsent(avatar, AvatarAnimManager::new); }

    public Avatar getAvatar() { return avatar; }

    /** The model's pass over one bone: a fresh bone transformed by the layers. */
    public PlayerAnimBone bone(String name) {
        PlayerAnimBone bone = new PlayerAnimBone(name);
        get3DTransform(bone);
        return bone;
    }
}
