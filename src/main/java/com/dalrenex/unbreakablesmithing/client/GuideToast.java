/*
 * Draws a fixed-width toast with an item icon, a heading, a title and a body wrapped into lines,
 * sized at construction to fit the body. Visibility is worked out in update from a one-way hidden
 * flag and, for non-persistent toasts, a display timeout. The icon and texts are copied so later
 * changes by the caller do not alter a toast already shown.
 */
package com.dalrenex.unbreakablesmithing.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuideToast implements Toast {
	/**
	 * The same token object is returned by every instance.
	 */
	public static final Object TOKEN = new Object();
	public static final int WIDTH = 312;

	private final ItemStack icon;
	private final Component heading;
	private final Component title;
	private final List<FormattedCharSequence> lines;
	private final int height;
	private final boolean persistent;
	private boolean hidden;
	private Visibility visibility = Visibility.HIDE;

	public GuideToast(Font font, ItemStack icon, Component heading, Component title, Component body) {
		// Toasts built with this constructor are persistent and stay until hide() is called.
		this(font, icon, heading, title, body, true);
	}

	public GuideToast(Font font, ItemStack icon, Component heading, Component title, Component body, boolean persistent) {
		this.persistent = persistent;
		this.icon = icon.copy();
		this.heading = heading.copy();
		this.title = title.copy();
		// Wraps the body to 288 px, matching the 12 px left margin used when drawing the lines.
		this.lines = List.copyOf(font.split(body, WIDTH - 24));
		// Leaves 48 px for the icon, heading and title; a three-line body at a line height of 9
		// gives 75.
		this.height = 48 + lines.size() * font.lineHeight;
	}

	/**
	 * Setting visibility here as well reports HIDE before the next update; hidden is never
	 * cleared, so the toast cannot come back.
	 */
	public void hide() {
		hidden = true;
		visibility = Visibility.HIDE;
	}

	@Override
	public Object getToken() {
		return TOKEN;
	}

	@Override
	public int width() {
		return WIDTH;
	}

	@Override
	public int height() {
		return height;
	}

	@Override
	public Visibility getWantedVisibility() {
		return visibility;
	}

	@Override
	public void update(ToastManager manager, long elapsed) {
		// Non-persistent toasts last 12 seconds scaled by the manager's multiplier, so a
		// multiplier of 1.5 gives 18000 ms.
		visibility = !hidden && (persistent || elapsed < 12_000.0 * manager.getNotificationDisplayTimeMultiplier())
				? Visibility.SHOW
				: Visibility.HIDE;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long elapsed) {
		// Fills the dark background, then draws a 1 px border one edge at a time.
		graphics.fill(0, 0, WIDTH, height, 0xF020201C);
		graphics.fill(0, 0, WIDTH, 1, 0xFF80765B);
		graphics.fill(0, height - 1, WIDTH, height, 0xFF80765B);
		graphics.fill(0, 1, 1, height - 1, 0xFF80765B);
		graphics.fill(WIDTH - 1, 1, WIDTH, height - 1, 0xFF80765B);
		graphics.item(icon, 10, 10);
		graphics.text(font, heading, 34, 8, 0xFFE8C779, false);
		graphics.text(font, title, 34, 22, 0xFFFFFFFF, false);
		int y = 40;
		for (var line : lines) {
			graphics.text(font, line, 12, y, 0xFFD6D2C6, false);
			y += font.lineHeight;
		}
	}
}
