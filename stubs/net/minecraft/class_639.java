package net.minecraft;

/** Stand-in for the game's server address: {@code host[:port]}, port 25565 when none is given. */
public record class_639(String host, int port) {
	public static boolean method_36224(String address) {
		try {
			method_2950(address);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * This stub throws on a bad address, unlike the game's parse, which logs it and returns a
	 * placeholder invalid address.
	 */
	public static class_639 method_2950(String address) {
		String s = address.trim();
		int colon = s.lastIndexOf(':');
		String host = colon < 0 ? s : s.substring(0, colon);
		int port = colon < 0 ? 25565 : Integer.parseInt(s.substring(colon + 1));
		if (host.isEmpty() || host.contains(" ") || port < 1 || port > 65535) {
			throw new IllegalArgumentException("Invalid address: " + address);
		}
		return new class_639(host, port);
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
