/*
 * Runs a five-step, client-only guide, kept separately for each world and player. tick() does work
 * on every 20th counted tick. It hashes a session key, loads the saved step when the key changes,
 * and derives five facts from the inventory, the tier mask, an effect and the kiln advancement.
 * advance() then moves over consecutive satisfied facts. Any change is written to disk and a toast
 * is shown, with reminder toasts after that. The state is held in static fields shared across
 * calls, so tick() is meant to be called once per client tick.
 */
package com.dalrenex.unbreakablesmithing.client;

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

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Client guide state only. Objective completion is observed from local inventory,
 * effects, and client advancement state; nothing here changes registered content.
 */
public final class ProgressionGuide
{
	/**
	 * Must match the length of the facts array in tick() and the step_0…step_4 translation keys.
	 */
	public static final int STEPS = 5;

	public static final SystemToast.SystemToastId TOAST_ID =
			new SystemToast.SystemToastId(12_000L);

	/**
	 * Null forces the saved step to be reloaded on the next check.
	 */
	private static String session;

	private static int step;

	private static int ticks;

	/**
	 * Value of ticks at or after which the next reminder toast may appear.
	 */
	private static int nextShow;

	/**
	 * Stops at the first unmet fact and never rechecks facts below current, so the step cannot go
	 * back. Example: current 1 with facts {T,T,F,T,T} returns 2.
	 */
	public static int advance(int current, boolean[] facts)
	{
		int next = current;

		while (next < STEPS && facts[next])
			next++;

		return next;
	}

	public static int readStep(Path file, String key)
	{
		try
		{
			JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			// The 0L operand makes this Math.clamp(long, int, int), which returns an int in
			// 0..STEPS. A missing key gives 0. A missing file, malformed JSON or a non-numeric
			// value lands in the catch and also gives 0.
			return Math.clamp(json.has(key) ? json.get(key).getAsInt() : 0L, 0,
					STEPS);
		}
		catch (Exception exception)
		{
			return 0;
		}
	}

	public static void writeStep(Path file, String key, int stepValue)
	{
		try
		{
			JsonObject json = new JsonObject();

			// Keeps the other sessions' keys. A file that cannot be parsed is replaced by an
			// object holding only this key.
			if (Files.exists(file))
			{
				try
				{
					json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
				}
				catch (Exception ignored)
				{
				}
			}

			json.addProperty(key, Math.clamp(stepValue, 0, STEPS));
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, new GsonBuilder()
					.setPrettyPrinting().create().toJson(json));
		}
		catch (Exception exception)
		{
			System.err.println("[Smithing Progression] Could not save tutorial progress: "
					+ exception.getMessage());
		}
	}

	private static Path progressFile()
	{
		// Stored next to the gameplay tips config file.
		return GameplayTips.configPath().resolveSibling("smithing_progression-guide-progress.json");
	}

	private static String key(Minecraft client)
	{
		// Uses the integrated server's world path, otherwise the server address, otherwise the
		// literal "server". This is combined with the player UUID and hashed with SHA-256 into a
		// 64-character hex key.
		String world = client.getSingleplayerServer() != null
				? client.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
						.toAbsolutePath().normalize().toString()
				: client.getCurrentServer() != null ? client.getCurrentServer().ip : "server";

		try
		{
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
					.digest((world + "|" + client.player.getUUID())
							.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception exception)
		{
			throw new IllegalStateException(exception);
		}
	}

	public static void tick(Minecraft client)
	{
		// Leaving a world clears the session, so joining another one reloads its own step.
		if (client.player == null || client.level == null)
		{
			session = null;
			ticks = 0;
			return;
		}

		if (!GameplayTips.enabled())
		{
			// When tips are off the counter does not advance and any guide toast is hidden.
			SystemToast.forceHide(client.gui.toastManager(), TOAST_ID);
			return;
		}

		// Short-circuiting means ticks only counts while unpaused and not spectating. The body
		// runs on every 20th such tick.
		if (client.isPaused() || client.player.isSpectator() || ++ticks % 20 != 0)
			return;

		String sessionKey = key(client);

		if (!sessionKey.equals(session))
		{
			session = sessionKey;
			step = readStep(progressFile(), sessionKey);
			// The first reminder comes 40 counted ticks later, which is two checks after loading.
			nextShow = ticks + 40;
		}

		boolean tools = false;
		boolean fire = false;

		for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++)
		{
			Item item = client.player.getInventory().getItem(slot).getItem();
			tools |= FlintTools.HEADS.containsValue(item)
					|| FlintTools.TOOLS.containsValue(item);
			fire |= item == TemplateItems.FIRE_STICKS;
		}

		// A nonzero tier mask satisfies both the first fact and the last.
		long tiers = client.player instanceof TierAccess access ? access.smithing$tierMask() : 0L;
		AdvancementHolder kilnAdvancement = client.player.connection.getAdvancements()
				.get(KilnProgression.ADVANCEMENT);
		// kiln is null when the advancement or its progress is unknown, and then the kiln fact
		// stays false.
		AdvancementProgress kiln = ((ClientAdvancementGuideAccess) client.player.connection
				.getAdvancements()).smithing$guideProgress().get(kilnAdvancement);
		boolean kilnComplete = kiln != null && kiln.isDone();
		int next = advance(step, new boolean[]{
				tools || tiers != 0L,
				fire,
				client.player.hasEffect(Comfort.EFFECT),
				kilnComplete,
				tiers != 0L
		});

		if (next != step)
		{
			step = next;
			writeStep(progressFile(), sessionKey, step);
			// Setting nextShow to ticks makes the new step's toast show in this same check.
			nextShow = ticks;

			// After the completion toast, later checks show nothing because step < STEPS is false.
			if (step == STEPS)
			{
				SystemToast.addOrUpdate(client.gui.toastManager(), TOAST_ID,
						Component.translatable("guide.smithing_progression.complete"),
						Component.translatable("guide.smithing_progression.complete_body"));
				return;
			}
		}

		if (step < STEPS && ticks >= nextShow)
		{
			SystemToast.addOrUpdate(client.gui.toastManager(), TOAST_ID,
					Component.translatable("guide.smithing_progression.title", step + 1, STEPS),
					Component.translatable("guide.smithing_progression.step_" + step));
			// Reminders repeat every 1200 counted ticks while the step stays the same.
			nextShow = ticks + 1200;
		}
	}
}
