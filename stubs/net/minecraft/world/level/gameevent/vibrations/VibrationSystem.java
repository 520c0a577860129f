// Stand-in for Minecraft's VibrationSystem: something (a sculk sensor, a warden) that hears game events near it.
package net.minecraft.world.level.gameevent.vibrations;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public interface VibrationSystem {
    Vec3 vibrationPosition();
    void onVibration(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 origin);

    /** The listener a level tells about each game event; it passes those within the event's radius on. */
    class Listener {
        private final VibrationSystem system;

        public Listener(VibrationSystem system) { this.system = system; }

        public boolean handleGameEvent(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 origin) {
            int radius = event.value().notificationRadius();
            // Passed on at once; vanilla also delays it and checks occlusion.
            if (system.vibrationPosition().distanceToSqr(origin) > radius * radius) return false;
            system.onVibration(level, event, context, origin);
            return true;
        }
    }
}
