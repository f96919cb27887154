// Stand-in for the Fabric loader's net.fabricmc.loader.api.Version.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
