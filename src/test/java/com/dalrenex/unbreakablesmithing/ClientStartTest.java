/*
 * Starts the test game and checks that the client side of the mod is wired in. Menus opened by the
 * server appear as the mod's screens. A rendered frame has the boar, the sculk golem, the
 * grindstone's block entity and the smoker rack going through the mod's renderers. Each ore
 * lantern block colours with its tier's tint, and no mixin failed to apply.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.orelanterns.TierBlocks;
import com.dalrenex.unbreakablesmithing.client.SculkGolemRenderer;

import java.util.List;

import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HoglinRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The client side of the start binds the mod's menu screens, renderers and block tints. */
class ClientStartTest {
    @Test
    void clientStartBindsTheModsClientParts() {
        TestGame.start();
        Minecraft mc = Minecraft.getInstance();
        var level = TestGame.level();

        // Menus the server opens come up on the client as the mod's screens.
        level.setBlockAndUpdate(new BlockPos(2, 1, 0), ClayKiln.BLOCK.defaultBlockState());
        TestGame.player.openMenu((KilnEntity) level.getBlockEntity(new BlockPos(2, 1, 0)));
        TestGame.tick(1);
        // One tick is enough for the open-menu packet to reach the client and bring up the screen.
        // The screen is cleared afterwards so it does not stay over the rendered frame.
        assertInstanceOf(KilnScreen.class, mc.gui.screen());
        TestGame.player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new KnappingMenu(id, inventory, ContainerLevelAccess.create(level, BlockPos.ZERO)), Component.literal("Knapping")));
        TestGame.tick(1);
        assertInstanceOf(KnappingScreen.class, mc.gui.screen());
        mc.setScreen(null);

        // A frame draws the boar, the sculk golem, the repair station and the smoker rack through the mod's renderers.
        spawn(Boars.TYPE, 3);
        spawn(ModEntities.SCULK_GOLEM, -3);
        level.setBlockAndUpdate(new BlockPos(0, 1, 3), Blocks.GRINDSTONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(1, 1, 3), SmokerRack.BLOCK.defaultBlockState());
        TestGame.tick(1);
        // The frame is rendered only after a tick has added the entities and block entities. The
        // render-state lists are then read back to see which state classes and types were
        // produced.
        mc.renderFrame();
        List<EntityRenderState> entities = mc.levelRenderer.levelRenderState().entityRenderStates;
        // The boar is drawn with a hoglin render state but keeps its own entity type.
        assertTrue(entities.stream().anyMatch(s -> s instanceof HoglinRenderState && s.entityType == Boars.TYPE));
        assertTrue(entities.stream().anyMatch(s -> s instanceof SculkGolemRenderer.SculkState));
        List<BlockEntityRenderState> blockEntities = mc.levelRenderer.levelRenderState().blockEntityRenderStates;
        assertTrue(blockEntities.stream().anyMatch(s -> s.blockEntityType == Maintenance.TYPE));
        assertTrue(blockEntities.stream().anyMatch(s -> s.blockEntityType == SmokerRack.TYPE));

        // Each ore lantern is tinted with its tier's colour.
        for (TierBlocks.OreLanternBlock lantern : TierBlocks.BLOCKS)
            assertEquals(lantern.tier().tint(), mc.getBlockColors().getColor(lantern.defaultBlockState(), 0));
        // An empty list means every mixin applied during the start.
        assertEquals(List.of(), MixinAgent.FAILURES);
    }

    private static void spawn(EntityType<?> type, double x) {
        // Spawns at y 1, z 3, at the given x, in view of the frame rendered just after.
        Entity entity = type.create(TestGame.level(), EntitySpawnReason.NATURAL);
        entity.setPos(x, 1, 3);
        TestGame.level().addFreshEntity(entity);
    }
}
