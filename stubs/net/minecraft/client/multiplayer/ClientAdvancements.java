// Stand-in for Minecraft's ClientAdvancements: the advancements and this player's progress, as the server shares them.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class ClientAdvancements {
    private final ServerPlayer server;
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public ClientAdvancements(ServerPlayer server) { this.server = server; }

    /** The advancement with that id as the server knows it (its tree and this player's progress are handed over in-process), or null. */
    public AdvancementHolder get(Identifier id) {
        // Read from the server on lookup; Minecraft fills this from packets.
        AdvancementHolder holder = advancements.computeIfAbsent(id, key -> server.level().getServer().getAdvancements().get(key));
        if (holder != null) progress.put(holder, server.getAdvancements().getOrStartProgress(holder));
        return holder;
    }

    public AdvancementProgress getProgress(AdvancementHolder holder) { return progress.get(holder); }
}
