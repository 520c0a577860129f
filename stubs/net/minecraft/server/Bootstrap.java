// Stand-in for Minecraft's Bootstrap: loads the game's content classes in order (their static initialisers register it), then freezes the built-in registries.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializers;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        // The vanilla basics that other content refers to come first, so nothing registers after the freeze.
        for (Class<?> content : new Class<?>[] {Fluids.class, SoundEvents.class, GameEvent.class, Attributes.class, DataComponents.class, ParticleTypes.class, RecipeType.class, StructureType.class, Blocks.class, Items.class, EntityType.class, EntityTypes.class, BlockEntityTypes.class, MenuType.class, Stats.class, MobEffects.class}) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        CreativeModeTabs.bootstrap(BuiltInRegistries.CREATIVE_MODE_TAB);
        RecipeSerializers.bootstrap(BuiltInRegistries.RECIPE_SERIALIZER);
        // Unlike the game's bootstrap, this sets up no fire, composter or dispenser tables and
        // does not reroute standard output to the log.
        BuiltInRegistries.bootStrap();
    }
}
