// Stand-in for Fabric Loader's FabricLoader: the loader's view of the game (side, folders, mods, entrypoints).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() { return FabricLoaderImpl.INSTANCE; }

    EnvType getEnvironmentType();
    Path getGameDir();
    Path getConfigDir();
    boolean isModLoaded(String id);
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
