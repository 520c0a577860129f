// Stand-in for Minecraft's DataFixTypes: the kind of saved data a data fixer would upgrade (no fixers run here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, SAVED_DATA_COMMAND_STORAGE
}
