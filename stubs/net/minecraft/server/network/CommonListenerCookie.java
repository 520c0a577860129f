// Stand-in for Minecraft's CommonListenerCookie: what a joining connection carries into play (the player's profile).
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

public record CommonListenerCookie(GameProfile gameProfile, int latency, boolean transferred) {
    public static CommonListenerCookie createInitial(GameProfile profile, boolean transferred) { return new CommonListenerCookie(profile, 0, transferred); }
}
