package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's mod metadata: the version from fabric.mod.json. */
public record ModMetadata(Version getVersion) {
}
