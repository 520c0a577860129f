/*
 * Registers one compass item per Spec. When used in its Spec's dimension, the compass searches for
 * the nearest structure in a structure tag and stores the result on the stack as a lodestone
 * target, so the needle points there. A use with a stored target only reports it again unless the
 * player sneaks, and a fresh search puts the stack on a 200-tick cooldown. Coordinates and
 * distance are shown on the player's action bar.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CompassItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Compasses that locate a structure in one dimension and point at it. */
public final class StructureLocators {
   public record Spec(String id, String tier, String structure, ResourceKey<Level> dimension, int lanternIndex) {
      /**
       * The tag is smithing_progression:locator_ followed by the spec id, for example
       * locator_outpost_compass.
       */
      public TagKey<Structure> targetTag() {
         return TagKey.create(Registries.STRUCTURE, StructureLocators.identifier("locator_" + this.id));
      }
   }

   public static final List<Spec> SPECS = List.of(
      new Spec("outpost_compass", "iron", "pillager_outpost", Level.OVERWORLD, 1),
      new Spec("monument_compass", "gold", "monument", Level.OVERWORLD, 2),
      new Spec("fortress_compass", "diamond", "fortress", Level.NETHER, 3),
      new Spec("bastion_compass", "netherite", "bastion_remnant", Level.NETHER, 4)
   );
   /**
    * Built from SPECS during static initialization, so SPECS must be declared first; the items
    * keep the order of SPECS.
    */
   public static final List<LocatorItem> ITEMS = register();

   private StructureLocators() {
   }

   public static Identifier identifier(String path) {
      return Identifier.fromNamespaceAndPath("smithing_progression", path);
   }

   private static List<LocatorItem> register() {
      List<LocatorItem> items = new ArrayList<>();
      for (Spec spec : SPECS) {
         ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, identifier(spec.id()));
         // Lore is italic by default, so both lines turn italics off.
         ItemLore lore = new ItemLore(List.of(
            Component.translatable("tooltip.smithing_progression.locator.use").withStyle(ChatFormatting.GRAY).withStyle(style -> style.withItalic(false)),
            Component.translatable("tooltip.smithing_progression.locator.retarget").withStyle(ChatFormatting.DARK_AQUA).withStyle(style -> style.withItalic(false))
         ));
         // Each stack holds its own target, hence a stack size of one. The glint override hides
         // the glint that a bound compass would otherwise show.
         Item.Properties properties = new Item.Properties().setId(key).stacksTo(1).component(DataComponents.LORE, lore).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, false);
         items.add(Registry.register(BuiltInRegistries.ITEM, key, new LocatorItem(properties, spec)));
      }
      return List.copyOf(items);
   }

   public static final class LocatorItem extends CompassItem {
      private final Spec spec;

      public LocatorItem(Item.Properties properties, Spec spec) {
         super(properties);
         this.spec = spec;
      }

      public Spec spec() {
         return this.spec;
      }

      @Override
      public Component getName(ItemStack stack) {
         // Always uses the item's own name, whereas the vanilla compass would switch to the
         // lodestone compass name once a target is bound.
         return Component.translatable(this.getDescriptionId());
      }

      @Override
      public InteractionResult useOn(UseOnContext context) {
         // Returning PASS means clicking a block, a lodestone included, never rebinds the compass;
         // the click falls through to use().
         return InteractionResult.PASS;
      }

      @Override
      public InteractionResult use(Level level, Player player, InteractionHand hand) {
         ItemStack stack = player.getItemInHand(hand);
         if (!level.dimension().equals(this.spec.dimension())) {
            if (player instanceof ServerPlayer serverPlayer) {
               // The message names the required dimension by the path of its key, for example
               // dimension.smithing_progression.the_nether for the Nether.
               serverPlayer.sendSystemMessage(Component.translatable("message.smithing_progression.locator.dimension", Component.translatable("dimension.smithing_progression." + this.spec.dimension().identifier().getPath())), true);
            }
            return InteractionResult.FAIL;
         }
         if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.FAIL;
         if (player instanceof ServerPlayer serverPlayer) {
            // Without sneaking, an existing target is only reported again; sneaking
            // searches anew and puts the item on cooldown.
            LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
            if (!player.isShiftKeyDown() && tracker != null && tracker.target().isPresent()) {
               this.describe(serverPlayer, tracker.target().get().pos());
               return InteractionResult.SUCCESS;
            }

            // The cooldown is set before searching, so a failed search also waits 200 ticks. The
            // client never searches and simply returns success.
            player.getCooldowns().addCooldown(stack, 200);
            BlockPos pos = serverPlayer.level().findNearestMapStructure(this.spec.targetTag(), player.blockPosition(), 64, false);
            if (pos == null) {
               serverPlayer.sendSystemMessage(Component.translatable("message.smithing_progression.locator.missing", this.getName(stack)), true);
            } else {
               StructureLocators.bind(stack, level.dimension(), pos);
               this.describe(serverPlayer, pos);
            }
         }
         return InteractionResult.SUCCESS;
      }

      private void describe(ServerPlayer player, BlockPos pos) {
         // distToCenterSqr adds 0.5 to each of the player's block coordinates, and the y passed in
         // is the player's own, so the result is nearly horizontal. For a player at block 0,64,0
         // with y 64.0 and a structure at x 30, z 40, it computes sqrt(900 + 1600 + 0.25), which
         // rounds to 50.
         long distance = Math.round(Math.sqrt(player.blockPosition().distToCenterSqr(pos.getX() + 0.5, player.getY(), pos.getZ() + 0.5)));
         player.sendSystemMessage(Component.translatable("message.smithing_progression.locator.found", Component.translatable(this.getDescriptionId()), pos.getX(), pos.getZ(), distance), true);
      }
   }

   public static void bind(ItemStack stack, ResourceKey<Level> dimension, BlockPos pos) {
      // The tracked flag is false, so the target is kept even though no lodestone stands at that
      // position.
      stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(GlobalPos.of(dimension, pos)), false));
   }
}
