// Stand-in for Minecraft's EquipmentAsset: marks keys naming the model/texture set worn armor renders with.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
