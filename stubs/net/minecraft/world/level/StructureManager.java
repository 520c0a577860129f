// Stand-in for Minecraft's StructureManager: structure questions about a level's placed structure starts.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) { this.level = level; }

    public LevelAccessor level() { return level; }

    public boolean structureHasPieceAt(BlockPos pos, StructureStart start) {
        for (StructurePiece piece : start.getPieces()) if (piece.getBoundingBox().isInside(pos)) return true;
        return false;
    }
}
