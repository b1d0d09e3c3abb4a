package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's version: the text of fabric.mod.json's {@code version}. */
public record Version(String getFriendlyString) {
}
