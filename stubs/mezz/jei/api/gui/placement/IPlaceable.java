// Stand-in for JEI's IPlaceable: a widget that can be positioned in a recipe layout.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y);
}
