// Stand-in for Not Enough Animations' look-at-item animation: the player looks at items of its set (maps, compasses) held in hand.
package dev.tr7zw.notenoughanimations.animations.hands;

import java.util.HashSet;
import java.util.Set;

import dev.tr7zw.notenoughanimations.NEAnimationsLoader;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class LookAtItemAnimation {
    private Set<Item> holdingItems = new HashSet<>();

    public void bind() {
        NEAnimationsLoader.resolve(NEAnimationsLoader.INSTANCE.holdingItems, holdingItems);
    }

    public boolean isValid(LivingEntity entity) {
        return holdingItems.contains(entity.getMainHandItem().getItem()) || holdingItems.contains(entity.getOffhandItem().getItem());
    }
}
