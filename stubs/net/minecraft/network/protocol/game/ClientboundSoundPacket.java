// Stand-in for Minecraft's ClientboundSoundPacket: a sound the server tells a player's client to play at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) implements Packet<ClientGamePacketListener> {
    public Holder<SoundEvent> getSound() { return sound; }
    @Override public void handle(ClientGamePacketListener handler) { handler.handleSoundEvent(this); }
}
