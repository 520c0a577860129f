// Stand-in for JEI's IDrawable: something JEI draws (category icons), with its size.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();
    int getHeight();
}
