/*
 * Checks that structure compasses search for and bind to their structure, and that the dimension
 * workshop structure places each variant at a height set by the terrain. Each test starts the
 * shared game through TestGame.start. The compass tests insert structure starts straight into
 * chunks, so a search has something to find, and read the player's overlay messages for the
 * result. The workshop test generates starts against flat terrain built from layer counts and
 * compares their lowest Y.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** Structure compasses find and remember their structure; the dimension workshop structure picks its height by variant. */
class StructureTest {
    /**
     * Uses the stack in the main hand, sneaking or not, and asserts the interaction result. It
     * then returns the player's last overlay message, or an empty string if there is none.
     * Sneaking is always reset so later uses start upright.
     */
    private static String used(ItemStack stack, boolean sneaking, InteractionResult expected) {
        var player = TestGame.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setShiftKeyDown(sneaking);
        assertEquals(expected, player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND));
        player.setShiftKeyDown(false);
        return player.connection.overlayMessages.isEmpty() ? "" : player.connection.overlayMessages.getLast().getString();
    }

    private static Structure structure(String id) {
        // Looks a structure up in the level's structure registry by its id.
        return TestGame.level().registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.parse(id));
    }

    @Test
    void aSneakUseBindsTheCompassToItsStructureAndAPlainUseReportsIt() {
        TestGame.start();
        ItemStack compass = new ItemStack(StructureLocators.ITEMS.getFirst());
        // No outpost has been placed yet, so a sneak use searches, finds nothing and still
        // succeeds.
        assertEquals("Outpost Compass found nothing in range", used(compass, true, InteractionResult.SUCCESS));
        // A failed search leaves the compass without a lodestone target.
        assertFalse(compass.has(DataComponents.LODESTONE_TRACKER));
        // A second use right away is refused with PASS because of the cooldown.
        used(compass, true, InteractionResult.PASS); // a failed search costs the cooldown too
        // 200 ticks are enough for that cooldown to run out before the next search.
        TestGame.tick(200);

        Structure outpost = structure("minecraft:pillager_outpost");
        BlockPos at = new BlockPos(96, 0, -48);
        // Registers an outpost start with one piece at (96, 0, -48) in that chunk, so a search can
        // find it without generating terrain.
        TestGame.level().getChunk(at).setStartForStructure(outpost, new StructureStart(outpost, new ChunkPos(at), 0, List.of(new StructurePiece(new BoundingBox(at)))));
        // Only the start of the message is fixed, and the coordinates come from the inserted
        // piece.
        assertTrue(used(compass, true, InteractionResult.SUCCESS).startsWith("Outpost Compass points to X 96, Z -48, "));
        // Binding stores the position, tagged with the overworld, as a lodestone tracker target on
        // the stack.
        assertEquals(GlobalPos.of(Level.OVERWORLD, at), compass.get(DataComponents.LODESTONE_TRACKER).target().orElseThrow());
        TestGame.tick(200);
        // The outpost start is removed, so a new search would no longer find it.
        TestGame.level().getChunk(at).setStartForStructure(outpost, StructureStart.INVALID_START);
        // Old messages are cleared so that the next check reads only this use's message.
        TestGame.player.connection.overlayMessages.clear();
        // A plain use reports the stored target and does not search again.
        assertTrue(used(compass, false, InteractionResult.SUCCESS).startsWith("Outpost Compass points to X 96, Z -48, "), "the bound target, not a new search");
        // Reporting a bound target does not start the cooldown.
        assertFalse(TestGame.player.getCooldowns().isOnCooldown(compass));

        // Compass 2 is the fortress compass, which refuses to work outside the Nether with FAIL.
        ItemStack fortress = new ItemStack(StructureLocators.ITEMS.get(2));
        assertEquals("This compass only works in the Nether", used(fortress, true, InteractionResult.FAIL));
        assertFalse(fortress.has(DataComponents.LODESTONE_TRACKER));
    }

    @Test
    void aFortressCompassUsedWithTheKeysInTheNetherBindsToAPlacedFortress() {
        TestGame.start();
        ServerLevel nether = TestGame.server.getLevel(Level.NETHER);
        // Places a stone block at the origin of the Nether level before the visitor joins there.
        nether.setBlockAndUpdate(BlockPos.ZERO, Blocks.STONE.defaultBlockState());
        Structure fortress = structure("minecraft:fortress");
        BlockPos at = new BlockPos(64, 0, 32);
        nether.getChunk(at).setStartForStructure(fortress, new StructureStart(fortress, new ChunkPos(at), 0, List.of(new StructurePiece(new BoundingBox(at)))));
        // A second player is created in the Nether and joined to the server, so the use happens in
        // that dimension.
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Visitor");
        ServerPlayer visitor = new ServerPlayer(TestGame.server, nether, profile, ClientInformation.createDefault());
        TestGame.server.getPlayerList().placeNewPlayer(new Connection(), visitor, CommonListenerCookie.createInitial(profile, false));
        ItemStack compass = new ItemStack(StructureLocators.ITEMS.get(2));
        visitor.setItemInHand(InteractionHand.MAIN_HAND, compass);
        // The client connects as the visitor, so key presses below act for the visitor instead of
        // TestGame.player.
        ClientLauncher.connect(TestGame.server, visitor);
        // Holding the client's sneak key makes the next use a sneak use. The tick before the use
        // lets the server see the sneak.
        Minecraft.getInstance().options.keyShift.setDown(true);
        TestGame.tick(1);
        TestGame.holdUse(1);
        Minecraft.getInstance().options.keyShift.setDown(false);
        // The stack is bound to the fortress piece placed at (64, 0, 32) in the Nether.
        assertEquals(GlobalPos.of(Level.NETHER, at), compass.get(DataComponents.LODESTONE_TRACKER).target().orElseThrow());
        // Disconnects the visitor and reconnects the client as the main player, replacing
        // TestGame.client for later tests.
        visitor.connection.onDisconnect();
        TestGame.client = ClientLauncher.connect(TestGame.server, TestGame.player);
    }

    /** Flat layers from a level's bottom: counts of stone, then air, then stone... */
    private static int workshopY(String variant, Level level, long seed, int... counts) {
        // Builds the layers from the bottom, alternating stone and air. The counts 74, 10, 10 give
        // 74 stone, 10 air and 10 stone.
        List<BlockState> layers = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) layers.addAll(Collections.nCopies(counts[i], (i % 2 == 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState()));
        // Generates the variant's start for chunk (2, 3) on a flat generator made from those
        // layers, with the given seed.
        StructureStart start = structure("smithing_progression:" + variant + "_workshop").generate(level.registryAccess(), new FlatLevelSource(layers), RandomState.create(seed), seed, new ChunkPos(2, 3), 0, level);
        // A start that could not be placed is invalid and reported as Integer.MIN_VALUE. Otherwise
        // its lowest Y is returned.
        return start.isValid() ? start.getBoundingBox().minY() : Integer.MIN_VALUE;
    }

    @Test
    void theWorkshopTypeIsRegisteredAndPlacesEachVariantAtItsHeight() {
        TestGame.start();
        // The structure type registered under smithing_progression:dimension_workshop is the very
        // object in DimensionWorkshopStructure.TYPE.
        assertSame(DimensionWorkshopStructure.TYPE, BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.fromNamespaceAndPath("smithing_progression", "dimension_workshop")));
        Level nether = TestGame.server.getLevel(Level.NETHER), end = TestGame.server.getLevel(Level.END);
        // The Nether starts at y 0, so 40 stone layers fill y 0 to 39, and the workshop sits with
        // its lowest Y on the top layer, 39.
        assertEquals(39, workshopY("nether", nether, 1, 40));
        // Likewise, 60 End layers top out at y 59.
        assertEquals(59, workshopY("end", end, 1, 60));
        for (long seed = 0; seed < 8; seed++) {
            // From the overworld bottom at y -64, 74 stone layers end at y 9, air fills 10 to 19
            // and stone 20 to 29. For seeds 0 to 7, the cave workshop's lowest Y must fall between
            // 9 and 12.
            int y = workshopY("cave", TestGame.level(), seed, 74, 10, 10);
            assertTrue(y >= 9 && y <= 12, "cave floor " + y);
        }
        // Low End ground, a cave without a roof, Nether ground below y 33: no workshop; an unknown variant is refused.
        assertEquals(Integer.MIN_VALUE, workshopY("end", end, 1, 45));
        // With only a stone floor, the cave variant finds no cave to use.
        assertEquals(Integer.MIN_VALUE, workshopY("cave", TestGame.level(), 1, 74));
        assertEquals(Integer.MIN_VALUE, workshopY("nether", nether, 1, 20));
        // The constructor rejects the variant name "overworld".
        assertThrows(IllegalArgumentException.class, () -> new DimensionWorkshopStructure(structure("smithing_progression:end_workshop").settings(), "overworld"));
    }
}
