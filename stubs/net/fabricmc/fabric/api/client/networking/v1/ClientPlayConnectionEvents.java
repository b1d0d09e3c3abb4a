package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

/** Stand-in for Fabric API's play connection events, fired by the stand-in client on connect and disconnect. */
public final class ClientPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>();
	public static final Event<BiConsumer<class_634, class_310>> DISCONNECT = new Event<>();

	private ClientPlayConnectionEvents() {
	}

	public interface Join {
		/** The stand-in has no packet sender: {@code sender} is null. */
		void onPlayReady(class_634 handler, Object sender, class_310 client);
	}
}
