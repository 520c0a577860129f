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
     * Returns false when the feature is off or the player is creative or a spectator, leaving
     * normal death to proceed. 1200 ticks is 60 seconds at 20 ticks per second.
     */
    public static boolean begin(ServerPlayer p){ if(!SPConfig.b("Persistent player bodies")||p.isCreative()||p.isSpectator()) return false; p.setHealth(1); p.stopUsingItem(); ((CrawlAccess)p).smithing$crawlTicks(1200); pose(p); BodyNetwork.state(p,1200); return true; }

    public static void pose(Player p){ if(active(p)){ p.setPose(Pose.SWIMMING); p.setSprinting(false); } }

    /**
     * Health is pinned to 1 on every downed tick. When the counter reaches 0 the player is
     * incapacitated; otherwise the state is resent every 20 ticks, about once per second.
     */
    public static void tick(ServerPlayer p){ var c=(CrawlAccess)p; int t=c.smithing$crawlTicks(); AttributeInstance speed=p.getAttribute(Attributes.MOVEMENT_SPEED); if(t>0){ if(speed!=null) speed.removeModifier(SPEED); p.setHealth(1); pose(p); c.smithing$crawlTicks(--t); if(t==0){ if(speed!=null) speed.removeModifier(SPEED); PlayerBodies.incapacitate(p); } else if(t%20==0) BodyNetwork.state(p,t); } else if(speed!=null) speed.removeModifier(SPEED); }

    /**
     * Returns false if the player was not crawling, so callers can tell whether a revive happened.
     */
    public static boolean revive(Player p){ if(!active(p)) return false; ((CrawlAccess)p).smithing$crawlTicks(0); p.setHealth(1); p.setPose(Pose.STANDING); AttributeInstance s=p.getAttribute(Attributes.MOVEMENT_SPEED); if(s!=null) s.removeModifier(SPEED); if(p instanceof ServerPlayer sp) BodyNetwork.state(sp,0); return true; }
}
