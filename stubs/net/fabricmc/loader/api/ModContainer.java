package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's mod container: a mod's metadata. */
public record ModContainer(ModMetadata getMetadata) {
}
