package net.minecraft;

/** Stand-in for the game's connection, to the server in this process. */
public class class_2535 {
	private final String address;
	private boolean open = true;

	public class_2535(String address) {
		this.address = address;
	}

	public boolean method_10758() {
		return open;
	}

	public String method_52909(boolean logIps) {
		return logIps ? "/" + address : "hidden";
	}

	/**
	 * Closes the connection. As in the game, the client then shows a lost connection: on its thread, it
	 * leaves with a disconnected screen, unless it has moved on to another connection.
	 */
	public void method_60924(class_9812 info) {
		if (!open) {
			return;
		}
		open = false;
		LocalServer.closed(this);
		class_310 client = class_310.method_1551();
		client.execute(() -> {
			if (client.method_1562() == null || client.method_1562().method_48296() == this) {
				client.method_76795(new class_419(info), false);
			}
		});
	}
}
