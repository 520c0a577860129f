// Stand-in for Minecraft's FireBlock: the ordinary fire block (no spreading here).
package net.minecraft.world.level.block;

public class FireBlock extends BaseFireBlock {
    public FireBlock(Properties properties) { super(properties); }
}
