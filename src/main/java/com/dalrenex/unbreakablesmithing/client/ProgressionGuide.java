/*
 * Runs a five-step client tutorial whose progress is saved per world and player and shown through
 * toasts. Every 20 counted ticks, tick checks whether the world or player has changed. On a change
 * it hashes a session key and loads the saved step on a background thread. Once loaded, it checks
 * goals against the inventory, tier mask, comfort effect and kiln advancement, then moves the step
 * forward, saves it and shows a toast. Reads and writes share one single-thread executor, so they
 * run in submission order, and skip marks every step done at once.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.Comfort;
import com.dalrenex.unbreakablesmithing.FlintTools;
import com.dalrenex.unbreakablesmithing.KilnProgression;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.dalrenex.unbreakablesmithing.TierAccess;
import com.dalrenex.unbreakablesmithing.mixin.ClientAdvancementGuideAccess;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

/** Progressive, persisted tutorial guide. */
public final class ProgressionGuide {
	public static final int STEPS = 5;
	public static final SystemToast.SystemToastId TOAST_ID = new SystemToast.SystemToastId(12_000L);
	/**
	 * Runs all file access on one thread so saves never overlap each other. The thread is a
	 * daemon, so it does not keep the game process alive at exit.
	 */
	private static final ExecutorService STORAGE = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Smithing Guide Storage");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Holds the pending read of the saved step; null when no load is in flight or its result has
	 * already been taken.
	 */
	private static Future<Integer> loading;
	/**
	 * Compared by reference with the current level, so a new level object starts a new session.
	 */
	private static Object worldSession;
	private static UUID playerSession;
	private static GuideToast activeToast;
	private static String session;
	private static int step;
	private static int ticks;
	/**
	 * The tick count at which the next toast appears; Integer.MAX_VALUE means none is scheduled.
	 */
	private static int nextShow;

	/**
	 * Moves forward only through consecutive completed goals, and goals before current are
	 * ignored. For example, current 1 with goals {t,t,f,t,t} stays at 1. goals needs an entry for
	 * every index the loop reaches below STEPS.
	 */
	public static int advance(int current, boolean[] goals) {
		while (current < STEPS && goals[current]) current++;
		return current;
	}

	public static int readStep(Path file, String key) {
		try {
			JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			// A missing key gives 0, and a stored value outside the range is clamped, so 9 becomes
			// 5 and -3 becomes 0. An unreadable or non-object file also yields 0.
			return Math.clamp(json.has(key) ? json.get(key).getAsInt() : 0L, 0, STEPS);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Failures are only logged, so a lost save just means the player may see earlier steps again.
	 */
	public static void writeStep(Path file, String key, int step) {
		try {
			JsonObject json = new JsonObject();

			// Merge so multiple worlds keep their own progress
			if (Files.exists(file)) {
				try {
					// Unparseable existing content is dropped and replaced by an object holding
					// only this key.
					json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
				} catch (Exception ignored) {
				}
			}

			json.addProperty(key, Math.clamp(step, 0, STEPS));
			// The path is made absolute first so that a bare file name still has a parent
			// directory to create.
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
		} catch (Exception e) {
			System.err.println("[Smithing Progression] Could not save tutorial progress: " + e.getMessage());
		}
	}

	private static Path progressFile() {
		return GameplayTips.configPath().resolveSibling("smithing_progression-guide-progress.json");
	}

	/**
	 * Identifies the world by its singleplayer save path, else the server address, else the fixed
	 * "server". That is joined with the player UUID and hashed with SHA-256 into 64 hex
	 * characters, so the file stores no paths or addresses. Java platforms must provide SHA-256,
	 * so the catch is not expected to run. mc.player must be non-null.
	 */
	private static String key(Minecraft mc) {
		String world = mc.getSingleplayerServer() != null
				? mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString()
				: mc.getCurrentServer() != null ? mc.getCurrentServer().ip : "server";
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
					.digest((world + "|" + mc.player.getUUID()).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isSkipCommand(String command) {
		// Case-insensitive, trims the ends and allows any run of whitespace between words, so " sp
		// SKIP help " matches; null never matches.
		return command != null && command.trim().matches("(?i)SP\\s+skip\\s+help");
	}

	public static void skip(Minecraft mc) {
		if (mc.player == null || mc.level == null) return;
		// Recording the session here means the next tick sees no change and does not reload.
		// Clearing loading discards any in-flight read, so it cannot overwrite the skipped state.
		worldSession = mc.level;
		playerSession = mc.player.getUUID();
		session = key(mc);
		loading = null;
		step = STEPS;
		nextShow = Integer.MAX_VALUE;
		hide();
		var file = progressFile();
		var savedKey = session;
		STORAGE.execute(() -> writeStep(file, savedKey, STEPS));
		mc.player.sendSystemMessage(Component.translatable("guide.smithing_progression.skipped"));
	}

	private static void hide() {
		if (activeToast != null) {
			activeToast.hide();
			activeToast = null;
		}
	}

	private static void show(Minecraft mc, boolean complete) {
		hide();
		// The complete toast uses an iron pickaxe icon; steps 0 to 3 have their own icons, and
		// step 4 falls to the default branch.
		Item item = complete ? Items.IRON_PICKAXE : switch (step) {
			case 0 -> Items.FLINT;
			case 1 -> TemplateItems.FIRE_STICKS;
			case 2 -> Items.CAMPFIRE;
			case 3 -> ClayKiln.ITEM;
			default -> TemplateItems.PRIMITIVE_SMITHING_TABLE;
		};
		activeToast = new GuideToast(mc.font, new ItemStack(item),
				complete ? Component.translatable("guide.smithing_progression.complete")
						: Component.translatable("guide.smithing_progression.title", step + 1, STEPS),
				Component.translatable(complete ? "guide.smithing_progression.finished"
						: "guide.smithing_progression.goal_" + step),
				Component.translatable(complete ? "guide.smithing_progression.complete_body"
						: "guide.smithing_progression.step_" + step), !complete);
		mc.gui.toastManager().addToast(activeToast);
	}

	public static void tick(Minecraft mc) {
		// Without a player or level, all session state is reset so the next world always reloads
		// its progress.
		if (mc.player == null || mc.level == null) {
			hide();
			session = null;
			worldSession = null;
			playerSession = null;
			loading = null;
			ticks = 0;
			return;
		}
		// Disabling tips only hides the toast; session state is kept, so re-enabling continues
		// without reloading.
		if (!GameplayTips.enabled()) {
			hide();
			return;
		}
		// While paused or spectating, the tick counter does not advance, so scheduled toasts wait.
		if (mc.isPaused() || mc.player.isSpectator()) return;
		// Checks run on every 20th counted tick, for example at counts 20, 40 and 60.
		if (++ticks % 20 != 0) return;

		if (worldSession != mc.level || !mc.player.getUUID().equals(playerSession)) {
			hide();
			worldSession = mc.level;
			playerSession = mc.player.getUUID();
			session = key(mc);
			var file = progressFile();
			var savedKey = session;
			loading = STORAGE.submit(() -> readStep(file, savedKey));
			// First toast appears 40 active ticks after the session starts and the load is
			// submitted, or at the first check after loading finishes if that is later.
			nextShow = ticks + 40;
		}
		if (loading != null) {
			// Returns early on each check until the background read finishes, so goals are never
			// judged against a stale step.
			if (!loading.isDone()) return;
			try {
				step = loading.get();
			} catch (Exception ignored) {
				// A failed load restarts the tutorial from the first step.
				step = 0;
			}
			loading = null;
		}
		// A finished tutorial does no inventory or advancement work.
		if (step == STEPS) return;

		boolean head = false, starter = false;

		for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
			var item = mc.player.getInventory().getItem(i).getItem();
			head |= FlintTools.HEADS.containsValue(item) || FlintTools.TOOLS.containsValue(item);
			starter |= item == TemplateItems.FIRE_STICKS;
		}

		// A non-zero tier mask satisfies both the first goal and the last one.
		long mask = mc.player instanceof TierAccess access ? access.smithing$tierMask() : 0L;

		AdvancementHolder advancement = mc.player.connection.getAdvancements().get(KilnProgression.ADVANCEMENT);
		AdvancementProgress advancementProgress = ((ClientAdvancementGuideAccess) mc.player.connection.getAdvancements())
				.smithing$guideProgress().get(advancement);
		// The kiln goal counts only when the client's tracked progress for the kiln advancement is
		// complete; untracked progress counts as not done.
		boolean kiln = advancementProgress != null && advancementProgress.isDone();

		// Goal order matches steps 0 to 4: a flint head or tool, fire sticks, the comfort effect,
		// the kiln advancement, and any tier.
		int advanced = advance(step, new boolean[] { head || mask != 0, starter,
				mc.player.hasEffect(Comfort.EFFECT), kiln, mask != 0 });
		if (advanced != step) {
			step = advanced;
			var file = progressFile();
			var savedKey = session;
			int savedStep = step;
			STORAGE.execute(() -> writeStep(file, savedKey, savedStep));
			// Setting nextShow to now makes the new step's toast appear at this same check.
			nextShow = ticks;
			if (step == STEPS) {
				show(mc, true);
				return;
			}
		}
		// After showing, nextShow is set so each step's toast appears only once per session until
		// the step changes.
		if (ticks >= nextShow) {
			show(mc, false);
			nextShow = Integer.MAX_VALUE;
		}
	}
}
