// Stand-in for Minecraft's DifficultyInstance: the difficulty in effect at a place and time (only the world difficulty is kept).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    /**
     * Minecraft derives an effective difficulty from the time and moon arguments this stub
     * ignores.
     */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) { this.base = base; }

    public Difficulty getDifficulty() { return base; }
}
