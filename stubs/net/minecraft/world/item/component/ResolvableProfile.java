// Stand-in for Minecraft's ResolvableProfile: a player profile component (player heads, mannequins).
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

import java.util.Optional;

public record ResolvableProfile(GameProfile profile) {
    public static ResolvableProfile createResolved(GameProfile profile) { return new ResolvableProfile(profile); }
    public Optional<String> name() { return Optional.ofNullable(profile.name()); }
}
