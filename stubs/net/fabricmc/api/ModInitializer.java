// Stand-in for Fabric Loader's ModInitializer: a mod's "main" entrypoint, run on both sides at start.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
