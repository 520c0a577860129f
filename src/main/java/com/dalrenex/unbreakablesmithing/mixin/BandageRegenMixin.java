package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class BandageRegenMixin {
    @Inject(method = "loadLevel", at = @At("RETURN"))
    private void smithing$naturalRegen(CallbackInfo callback) {
        MinecraftServer server = (MinecraftServer) (Object) this;
        // Natural regeneration follows "Natural health regeneration" every time a level loads; off
        // (the default), healing depends on other sources such as bandages.
        server.overworld().getGameRules().set(GameRules.NATURAL_HEALTH_REGENERATION,
                SPConfig.b("Natural health regeneration"), server);
    }
}
