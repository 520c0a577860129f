// Stand-in for Minecraft's PlayerAdvancements: one player's progress on each advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    /**
     * The server argument is ignored, and nothing is read from or saved to a player file as the
     * game does.
     */
    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress started = new AdvancementProgress();
            started.update(a.value().requirements());
            return started;
        });
    }

    /** Grants one criterion; true when that changed the progress. */
    public boolean award(AdvancementHolder advancement, String criterion) { return getOrStartProgress(advancement).grantProgress(criterion); }

    public ServerPlayer getPlayer() { return player; }
}
