// Stand-in for Minecraft's MinecraftServer: owns the levels and the player list, runs queued tasks and ticks everything.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class MinecraftServer implements Executor {
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /**
     * Every task waits here for runAllTasks, even one sent from the server thread, which Minecraft
     * would run at once.
     */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    private int tickCount;
    private boolean running = true;

    /** The server's reloadable data (loot tables here; recipes through the recipe manager) is read as it is made. */
    protected MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        RegistryDataLoader.load(List.of(new RegistryDataLoader.RegistryData<>(Registries.LOOT_TABLE, LootTable::fromJson)));
    }

    /** Loads the data-driven registries (worldgen) and creates the levels: the overworld, the Nether and the End. */
    public void loadLevel() {
        RegistryDataLoader.load(RegistryDataLoader.WORLDGEN_REGISTRIES);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(dimension, new ServerLevel(this, dimension));
    }

    /** One server tick: the tasks queued since the last tick, then the levels (with their players). */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        runAllTasks();
        tickChildren(hasTimeLeft);
    }

    protected void tickChildren(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
    }

    public void runAllTasks() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) task.run();
    }

    /** Queues a task for the server thread: it runs at the start of the next tick. */
    @Override public void execute(Runnable task) { pendingTasks.add(task); }

    public void stopServer() {
        running = false;
        playerList.removeAll();
        runAllTasks();
        for (ServerLevel level : getAllLevels()) level.save();
        levels.clear();
    }

    public abstract boolean isDedicatedServer();
    /**
     * Always false here; Minecraft reads it from the world's settings.
     */
    public boolean isHardcore() { return false; }
    public boolean isRunning() { return running; }
    public int getTickCount() { return tickCount; }
    public Path getServerDirectory() { return serverDirectory; }
    public Path getWorldPath(LevelResource resource) { return serverDirectory.resolve("saves").resolve("world").resolve(resource.id()).normalize(); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public RegistryAccess registryAccess() { return RegistryAccess.GAME; }
}
