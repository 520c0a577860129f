// Stand-in for Minecraft's ResolvableProfile: a player profile component (player heads, mannequins).
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

public record ResolvableProfile(GameProfile profile) {
    /**
     * Minecraft stores id as an int array and optional; this codec requires a UUID string.
     */
    public static final Codec<ResolvableProfile> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("id").forGetter(p -> p.profile().id()),
            Codec.STRING.optionalFieldOf("name").forGetter(ResolvableProfile::name)
    ).apply(i, (id, name) -> createResolved(new GameProfile(id, name.orElse(null)))));
    public static ResolvableProfile createResolved(GameProfile profile) { return new ResolvableProfile(profile); }
    public Optional<String> name() { return Optional.ofNullable(profile.name()); }
}
