// Stand-in for JEI's ISubtypeRegistration: which data components make stacks of an item distinct JEI entries.
package mezz.jei.api.registration;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;

public interface ISubtypeRegistration {
    void registerFromDataComponentTypes(Item item, DataComponentType<?>... types);
}
