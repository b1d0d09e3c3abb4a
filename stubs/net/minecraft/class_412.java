package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

/** Stand-in for the game's connect screen: connects at once to the server in this process. */
public class class_412 {
	public static void method_36877(
			class_437 parent, class_310 client, class_639 address, class_642 entry, boolean quickPlay, Object cookies) {
		class_634 handler = new class_634(new class_2535(address.toString()));
		client.handler = handler;
		client.entry = entry;
		client.field_1687 = new class_638();
		client.field_1724 = new class_746();
		System.out.println("[client] connected to " + address);
		client.method_1507(null);
		ClientPlayConnectionEvents.JOIN.handlers().forEach(h -> h.onPlayReady(handler, null, client));
		LocalServer.connect(handler);
	}
}
