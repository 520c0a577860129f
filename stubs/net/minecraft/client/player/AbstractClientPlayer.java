// Stand-in for Minecraft's AbstractClientPlayer: a player entity living in the client's level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.clientLevel = level;
    }

    /** The game mode the client knows this player to be in. */
    protected GameType gameMode() { return GameType.SURVIVAL; }

    /**
     * Survival unless overridden; Minecraft reads player info.
     */
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
}
