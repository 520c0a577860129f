/*
 * World save data kept in the overworld that stores, for each player UUID, their body entity, its
 * location, their game mode, the downed state and a selected index. Entries are stored as Gson
 * strings, so the codec stays a plain string-to-string map. get loads the data or creates it, and
 * put and remove mark it dirty only when something actually changes.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.Gson;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class BodyLedger extends SavedData {
    private static final Gson JSON = new Gson();

    public record Entry(String entity, String dimension, double x, double y, double z, String mode, boolean downed, int selected) {}

    // each player's entry is stored as a JSON string keyed by their UUID
    public static final Codec<BodyLedger> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(BodyLedger::new, d -> d.records);
    public static final SavedDataType<BodyLedger> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("smithing_progression", "player_bodies"), BodyLedger::new, CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);
    /**
     * Maps UUID strings to Entry JSON. Direct edits to this map are not marked dirty, so they are
     * saved only if setDirty is called.
     */
    public final Map<String, String> records;

    public BodyLedger() {
        this(Map.of());
    }

    private BodyLedger(Map<String, String> data) {
        // Copies the data into a HashMap because the empty Map.of() passed by the default
        // constructor rejects put and remove.
        records = new HashMap<>(data);
    }

    public static BodyLedger get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public Entry entry(UUID owner) {
        String s = records.get(owner.toString());
        // Returns null when the player has no entry.
        return s == null ? null : JSON.fromJson(s, Entry.class);
    }

    public void put(UUID owner, Entry entry) {
        String s = JSON.toJson(entry);
        // Putting an identical entry leaves the data clean. A new key compares against null and so
        // always marks it dirty.
        if (!s.equals(records.put(owner.toString(), s))) setDirty();
    }

    public void remove(UUID owner) {
        if (records.remove(owner.toString()) != null) setDirty();
    }
}
