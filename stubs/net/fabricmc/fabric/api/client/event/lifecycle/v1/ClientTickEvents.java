package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Stand-in for Fabric API's client tick events, fired by the stand-in client at the start and end of each tick. */
public final class ClientTickEvents {
	public static final Event<Consumer<class_310>> START_CLIENT_TICK = new Event<>();
	public static final Event<Consumer<class_310>> END_CLIENT_TICK = new Event<>();

	private ClientTickEvents() {
	}
}
