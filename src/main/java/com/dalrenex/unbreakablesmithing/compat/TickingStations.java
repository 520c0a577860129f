/*
 * Registers catch-up simulators for the clay kiln and the smoker rack with The Block Keeps Ticking
 * library. One Station class serves both, and its rack flag picks the block entity type, the
 * display name and the simulation path. When the library calls Simulate with the ticks a station
 * missed, it works only on a server level with a positive tick count. It returns whether any state
 * changed.
 */
package com.dalrenex.unbreakablesmithing.compat;

import com.dalrenex.unbreakablesmithing.KilnEntity;
import com.dalrenex.unbreakablesmithing.SmokerRackEntity;

import magicjinn.theblockkeepsticking.api.InitializeTickingBlocks;
import magicjinn.theblockkeepsticking.config.ModConfig;
import magicjinn.theblockkeepsticking.util.TickingAccessor;
import magicjinn.theblockkeepsticking.util.TickingObject;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class TickingStations implements InitializeTickingBlocks {
	@Override
	public void registerTickingBlocks(TickingBlockRegistry registry) {
		registry.register(new Station(false));
		registry.register(new Station(true));
	}

	public static final class Station extends TickingObject {
		/**
		 * False selects KilnEntity and true selects SmokerRackEntity. Each of the three overrides
		 * branches on this flag.
		 */
		private final boolean rack;

		public Station(boolean rack) {
			this.rack = rack;
		}

		@Override
		public Class<?> getType() {
			return rack ? SmokerRackEntity.class : KilnEntity.class;
		}

		@Override
		public String getName() {
			return rack ? "Smithing Progression Smoker Rack" : "Smithing Progression Clay Kiln";
		}

		@Override
		public String getModId() {
			return "smithing_progression";
		}

		@Override
		public boolean Simulate(Object object, long ticks, Level level, BlockState state, BlockPos pos) {
			// Client levels and zero or negative tick counts are skipped and report no change.
			if (!(level instanceof ServerLevel) || ticks <= 0) return false;
			if (rack && object instanceof SmokerRackEntity smoker) {
				boolean changed = smoker.simulateElapsedTicks(ticks);
				if (ModConfig.isEnabled("Campfires")) {
					// The rack also runs the library's campfire simulation when the library's
					// "Campfires" setting is on. The results are OR-ed, so a change in either path
					// returns true.
					changed |= ((TickingAccessor)(Object)smoker).Simulate(ticks, level, state, pos);
				}
				return changed;
			}
			// If the object is not the expected entity type, the result is false.
			return !rack && object instanceof KilnEntity kiln && kiln.simulateElapsedTicks(ticks);
		}
	}
}
