/*
 * Runs a downed state whose countdown lives on the player through CrawlAccess. begin sets health
 * to 1 and starts 1200 ticks. tick keeps the player at 1 health in the swimming pose and reports
 * remaining time. When the count hits zero, tick hands the player to PlayerBodies.incapacitate.
 * revive ends the state early, stands the player up and reports 0.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class Crawling {
    private static final Identifier SPEED=Identifier.fromNamespaceAndPath("smithing_progression","downed_crawl");

    public static boolean active(Entity e){ return e instanceof CrawlAccess c&&c.smithing$crawlTicks()>0; }

    /**
     * Refused when the setting is off or the player is in creative or spectator. The return value
     * tells whether the downed state began.
     */
    public static boolean begin(ServerPlayer player){ if(!SPConfig.b("Persistent player bodies")||player.isCreative()||player.isSpectator()) return false; player.setHealth(1); player.stopUsingItem(); ((CrawlAccess)player).smithing$crawlTicks(1200); pose(player); BodyNetwork.state(player,1200); return true; }

    public static void pose(Player player){ if(active(player)){ player.setPose(Pose.SWIMMING); player.setSprinting(false); } }

    /**
     * Starting from 1200, the first call leaves 1199. State is sent at 1180, 1160 and so on down
     * to 20. At 0, incapacitate runs instead of a state update.
     */
    public static void tick(ServerPlayer player){ var crawl=(CrawlAccess)player; int ticks=crawl.smithing$crawlTicks(); AttributeInstance speed=player.getAttribute(Attributes.MOVEMENT_SPEED); if(ticks>0){ if(speed!=null) speed.removeModifier(SPEED); player.setHealth(1); pose(player); crawl.smithing$crawlTicks(--ticks); if(ticks==0){ if(speed!=null) speed.removeModifier(SPEED); PlayerBodies.incapacitate(player); } else if(ticks%20==0) BodyNetwork.state(player,ticks); } else if(speed!=null) speed.removeModifier(SPEED); }

    public static boolean revive(Player player){ if(!active(player)) return false; ((CrawlAccess)player).smithing$crawlTicks(0); player.setHealth(1); player.setPose(Pose.STANDING); AttributeInstance speed=player.getAttribute(Attributes.MOVEMENT_SPEED); if(speed!=null) speed.removeModifier(SPEED); if(player instanceof ServerPlayer serverPlayer) BodyNetwork.state(serverPlayer,0); return true; }
}
