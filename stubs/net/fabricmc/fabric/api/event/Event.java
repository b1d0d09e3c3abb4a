package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Fabric API's event: handlers in the order they were registered. */
public final class Event<T> {
	private final List<T> handlers = new CopyOnWriteArrayList<>();

	public void register(T handler) {
		handlers.add(handler);
	}

	public List<T> handlers() {
		return handlers;
	}
}
