// Stand-in for Jade's Element: a piece of the overlay (here: icons).
package snownee.jade.api.ui;

public interface Element {
}
