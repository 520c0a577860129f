// Stand-in for Minecraft's Clearable: something whose contents can be emptied (containers, campfires).
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
