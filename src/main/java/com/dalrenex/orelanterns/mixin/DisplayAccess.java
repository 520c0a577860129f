/*
 * Exposes four display entity setters as invoker methods so outside code can configure a display:
 * glow color, brightness override, view range and transformation.
 */
package com.dalrenex.orelanterns.mixin;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.class)
public interface DisplayAccess {
    @Invoker("setGlowColorOverride") void lanterns$color(int argb);
    @Invoker("setBrightnessOverride") void lanterns$brightness(Brightness brightness);
    @Invoker("setViewRange") void lanterns$viewRange(float distance);
    @Invoker("setTransformation") void lanterns$transform(Transformation transformation);
}
