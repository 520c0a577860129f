/*
 * Shows a paged, searchable editor over SPConfig.ENTRIES, with a button that switches between
 * player-side and server-side entries. Edits go into one of two draft maps taken from
 * SPConfig.editable, and nothing reaches SPConfig until Save. Boolean rows toggle in place. Other
 * rows open the nested ValueScreen, which parses and validates JSON, writes it into the same draft
 * and then returns to this same instance, so side, category, search text and page are kept. Row
 * widgets are tracked on their own, so typing in the search box and paging rebuild only the rows.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.SPConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ConfigScreen extends Screen {
	/**
	 * Vertical step between rows; row buttons are 22 tall, leaving a 4 px gap.
	 */
	private static final int ROW_HEIGHT = 26;
	private final Screen parent;
	/**
	 * Holds "client" or "server"; draft() treats any value other than "client" as the server side.
	 */
	private String side = "client";
	private String category = "All";
	private String query = "";
	private String message = "";
	private int page;
	private EditBox search;
	/**
	 * Both drafts are taken once at construction, so edits on either side survive switching sides
	 * until this screen is discarded.
	 */
	private final Map<String, JsonElement> clientDraft = SPConfig.editable("client");
	private final Map<String, JsonElement> serverDraft = SPConfig.editable("server");

	public ConfigScreen(Screen parent) {
		super(Component.literal("Smithing Progression settings"));
		this.parent = parent;
	}

	// Server settings can only be edited when not connected to a remote server.
	private boolean readonly() {
		// The client side is never read-only; the server side is read-only only while connected
		// with no integrated server.
		return side.equals("server") && minecraft.getConnection() != null && !minecraft.hasSingleplayerServer();
	}

	private Map<String, JsonElement> draft() { return side.equals("client") ? clientDraft : serverDraft; }

	private List<SPConfig.Entry> filtered() {
		// Keeps entries of the current side whose category matches ("All" matches every category)
		// and whose label plus description contains the query, ignoring case; an empty query
		// matches everything.
		return SPConfig.ENTRIES.stream().filter(e -> e.side().equals(side)
				&& (category.equals("All") || e.category().equals(category))
				&& (e.label() + " " + e.description()).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))).toList();
	}

	/**
	 * Rows that fit between the header and the footer bar, at least 1; height 400 gives
	 * (400-150)/26 = 9 rows.
	 */
	private int capacity() { return Math.max(1, (height - 150) / ROW_HEIGHT); }

	@Override
	protected void init() {
		int x = width / 2 - 155;
		addRenderableWidget(Button.builder(Component.literal(side.equals("client") ? "Player settings" : "Server settings"), b -> {
			// Switching sides resets category and page because the old category may not exist on
			// the other side; rebuildWidgets re-runs init.
			side = side.equals("client") ? "server" : "client"; category = "All"; page = 0; rebuildWidgets();
		}).bounds(x, 30, 310, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Category: " + category), b -> {
			List<String> cats = new ArrayList<>(); cats.add("All");
			SPConfig.ENTRIES.stream().filter(e -> e.side().equals(side)).map(SPConfig.Entry::category).distinct().forEach(cats::add);
			// Cycles through "All" and the side's distinct categories in entry order, wrapping to
			// "All"; an unknown category gives indexOf -1, which also lands on "All".
			category = cats.get((cats.indexOf(category) + 1) % cats.size()); page = 0; rebuildWidgets();
		}).bounds(x, 54, 310, 20).build());
		search = addRenderableWidget(new EditBox(font, x, 78, 310, 20, Component.literal("Search settings")));
		search.setMaxLength(80); search.setValue(query); search.setHint(Component.literal("Search settings"));
		// Uses refreshRows rather than a full rebuild, so the search box itself stays in place
		// while typing.
		search.setResponder(v -> { query = v; page = 0; refreshRows(); });
		buildRows();
	}

	/**
	 * Holds only the widgets added by buildRows, so refreshRows can remove them without touching
	 * the header controls.
	 */
	private final List<net.minecraft.client.gui.components.AbstractWidget> rowWidgets = new ArrayList<>();

	private void refreshRows() {
		for (var widget : rowWidgets) removeWidget(widget);
		rowWidgets.clear();
		buildRows();
	}

	private void row(net.minecraft.client.gui.components.AbstractWidget w) { rowWidgets.add(addRenderableWidget(w)); }

	private void buildRows() {
		// Page count is a ceiling division with at least one page; 20 entries at 9 per page gives
		// (20+8)/9 = 3 pages.
		int x = width / 2 - 155; var entries = filtered(); int cap = capacity(); int pages = Math.max(1, (entries.size() + cap - 1) / cap);
		// Clamping here keeps the unbounded "<" and ">" handlers and a shrinking result list from
		// leaving the page out of range.
		page = Math.clamp(page, 0, pages - 1);
		for (int k = page * cap; k < Math.min(entries.size(), (page + 1) * cap); k++) {
			// When read-only, the row shows the live value looked up by label instead of the draft
			// value.
			SPConfig.Entry e = entries.get(k); JsonElement value = readonly() ? SPConfig.value(e.label()) : draft().get(e.key());
			String displayed = e.label() + ": " + (e.type().equals("boolean") ? value.getAsBoolean() ? "ON" : "OFF" : value.toString());
			// The label is cut to 285 px; k % cap gives the row's slot on the current page.
			Button button = Button.builder(Component.literal(font.plainSubstrByWidth(displayed, 285)), b -> {
				// The toggle flips the value captured when this row was built, then rebuilds the
				// rows so the next click sees the new value.
				if (e.type().equals("boolean")) { draft().put(e.key(), new JsonPrimitive(!value.getAsBoolean())); refreshRows(); }
				else minecraft.setScreenAndShow(new ValueScreen(this, e));
			}).bounds(x, 104 + (k % cap) * ROW_HEIGHT, 310, 22).build();
			button.active = !readonly(); button.setTooltip(Tooltip.create(Component.literal(e.description() + "\nDefault: " + e.defaultValue())));
			row(button);
		}
		row(Button.builder(Component.literal("<"), b -> { page--; refreshRows(); }).bounds(x, height - 44, 30, 20).build());
		// Page indicator only; its handler does nothing.
		row(Button.builder(Component.literal((page + 1) + " / " + pages), b -> {}).bounds(x + 34, height - 44, 65, 20).build());
		row(Button.builder(Component.literal(">"), b -> { page++; refreshRows(); }).bounds(x + 103, height - 44, 30, 20).build());
		// Resets every filtered entry, not just the visible page, so a search or category narrows
		// what Reset touches; deepCopy keeps the draft from sharing the default's element.
		Button reset = Button.builder(Component.literal("Reset"), b -> { for (SPConfig.Entry e : entries) draft().put(e.key(), e.defaultValue().deepCopy()); refreshRows(); message = "Defaults set in draft. Save to apply."; }).bounds(x + 137, height - 44, 70, 20).build();
		reset.active = !readonly(); row(reset);
		Button save = Button.builder(Component.literal("Save"), b -> {
			// A failing save leaves the draft as it is and shows the exception message in the
			// footer.
			try { SPConfig.save(side, draft()); message = side.equals("server") ? "Saved. Applied in singleplayer; dedicated servers need restart." : "Player settings saved."; }
			catch (Exception ex) { message = "Cannot save: " + ex.getMessage(); }
		}).bounds(x + 211, height - 44, 45, 20).build(); save.active = !readonly(); row(save);
		row(Button.builder(Component.literal("Done"), b -> onClose()).bounds(x + 260, height - 44, 50, 20).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
		super.extractRenderState(g, mx, my, delta); g.text(font, title, width / 2 - font.width(title) / 2, 12, 0xFFFFFFFF, false);
		// The read-only notice takes the place of any status message for as long as the server
		// side is locked.
		String note = readonly() ? "Server rules are read-only here. The server owner edits its config folder." : message;
		g.text(font, font.plainSubstrByWidth(note, width - 20), 10, height - 16, 0xFFFFD983, false);
	}

	@Override
	public void onClose() { minecraft.setScreenAndShow(parent); }

	/**
	 * Edits one non-boolean entry as raw JSON text for the parent's current draft.
	 */
	private static final class ValueScreen extends Screen {
		private final ConfigScreen parent; private final SPConfig.Entry entry; private EditBox field; private String error = "";
		ValueScreen(ConfigScreen parent, SPConfig.Entry entry) { super(Component.literal(entry.label())); this.parent = parent; this.entry = entry; }
		@Override protected void init() {
			// Prefills the field with the draft value serialized as JSON; the 32768-character
			// limit allows long lists or objects.
			field = addRenderableWidget(new EditBox(font, width / 2 - 155, 90, 310, 22, title)); field.setMaxLength(32768); field.setValue(parent.draft().get(entry.key()).toString()); setInitialFocus(field);
			// Parse and validation errors both land in error, and the screen stays open; only a
			// validated value is stored before going back to the parent.
			addRenderableWidget(Button.builder(Component.literal("Apply to draft"), b -> { try { parent.draft().put(entry.key(), SPConfig.validate(entry, JsonParser.parseString(field.getValue()))); minecraft.setScreenAndShow(parent); } catch (Exception ex) { error = ex.getMessage(); } }).bounds(width / 2 - 155, height - 40, 150, 20).build());
			addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(width / 2 + 5, height - 40, 150, 20).build());
		}
		/**
		 * Wraps the title and the description to the screen width, with the error at y 125 and the
		 * input hint at y 145.
		 */
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) { super.extractRenderState(g, mx, my, delta); int y = 15; for (FormattedCharSequence line : font.split(title, width - 30)) { g.text(font, line, 15, y, 0xFFFFFFFF, false); y += 12; } for (FormattedCharSequence line : font.split(Component.literal(entry.description()), width - 30)) { g.text(font, line, 15, y + 8, 0xFFCCCCCC, false); y += 12; } g.text(font, font.plainSubstrByWidth(error, width - 30), 15, 125, 0xFFFF8888, false); g.text(font, "Enter JSON; numbers use 0.15 for 15%.", 15, 145, 0xFFCCCCCC, false); }
		@Override public void onClose() { minecraft.setScreenAndShow(parent); }
	}
}
