// Stand-in for Minecraft's LevelLightEngine: a level's block and sky light engines.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LevelLightEngine {
    private final LightEngine blockEngine;
    private final LightEngine skyEngine;

    public LevelLightEngine(Level level) {
        blockEngine = new LightEngine(level, LightLayer.BLOCK);
        skyEngine = new LightEngine(level, LightLayer.SKY);
    }

    public LightEngine getLayerListener(LightLayer layer) { return layer == LightLayer.BLOCK ? blockEngine : skyEngine; }
}
