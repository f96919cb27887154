// Stand-in for the Fabric loader's net.fabricmc.api.ModInitializer (the "main" entry point).
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
