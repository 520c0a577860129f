/*
 * Gates swords and shields behind hostile kill counts, taken from the player's statistics and
 * summed over every monster-category entity type. required picks an item's threshold, allowed
 * checks it and locked reports a shortfall. sync pushes the per-type kill stats to the client and
 * grants the matching unlock advancement criteria.
 */
package com.dalrenex.unbreakablesmithing;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Locale;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CombatProgression {
    public static int count(ServerPlayer player) { return count(player.getStats()); }
    public static int count(StatsCounter stats) { int total=0; for (EntityType<?> type:BuiltInRegistries.ENTITY_TYPE) if (type.getCategory()==MobCategory.MONSTER) total+=stats.getValue(Stats.ENTITY_KILLED.get(type)); return total; }
    /**
     * Swords need 25 kills, and other items with the BLOCKS_ATTACKS component need 50. The sword
     * test runs first; 0 means the item is not gated.
     */
    public static int required(ItemStack stack) { return stack.is(ItemTags.SWORDS) ? 25 : stack.has(DataComponents.BLOCKS_ATTACKS) ? 50 : 0; }
    /**
     * Creative and spectator players pass, as does any player that is not a ServerPlayer, without
     * their kills being counted.
     */
    public static boolean allowed(Player player, int required) { return required==0||player.isCreative()||player.isSpectator()||!(player instanceof ServerPlayer server)||count(server)>=required; }
    /**
     * Any requirement other than 25 shows the shield message.
     */
    public static void locked(ServerPlayer player, int required) { player.sendOverlayMessage(Component.translatable(required==25 ? "message.smithing_progression.sword_locked":"message.smithing_progression.shield_locked",count(player))); }

    public static void sync(ServerPlayer player) {
        int kills=count(player);
        Object2IntOpenHashMap<net.minecraft.stats.Stat<?>> stats=new Object2IntOpenHashMap<>();
        for (EntityType<?> type:BuiltInRegistries.ENTITY_TYPE) if (type.getCategory()==MobCategory.MONSTER) { net.minecraft.stats.Stat<?> stat=Stats.ENTITY_KILLED.get(type); stats.put(stat,player.getStats().getValue(stat)); }
        player.connection.send(new ClientboundAwardStatsPacket(stats));
        // Criteria hostile_01 through min(kills, requirement) are granted. With 30 kills, the
        // sword advancement gets hostile_01 to hostile_25 and the shield advancement gets
        // hostile_01 to hostile_30. An advancement that is missing is skipped.
        for (int requirement:new int[]{25,50}) { AdvancementHolder advancement=player.level().getServer().getAdvancements().get(ClayKiln.id(requirement==25?"sword_unlock":"shield_unlock")); if(advancement!=null)for(int i=1;i<=Math.min(kills,requirement);i++)player.getAdvancements().award(advancement,String.format(Locale.ROOT,"hostile_%02d",i)); }
    }
}
