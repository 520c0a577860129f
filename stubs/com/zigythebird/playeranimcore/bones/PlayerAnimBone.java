// Stand-in for Player Animation's PlayerAnimBone: one named bone of the player model and the transform the animation layers give it.
package com.zigythebird.playeranimcore.bones;

public class PlayerAnimBone {
    public final String name;
    public float posX, posY, posZ, rotX, rotY, rotZ;

    public PlayerAnimBone(String name) { this.name = name; }
}
