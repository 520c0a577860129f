// Stand-in for Minecraft's ContainerData: a few int values a menu syncs to its screen (progress bars, flags).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
