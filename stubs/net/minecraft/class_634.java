package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the game's play network handler: the tab list, kept from the server's packets. */
public class class_634 {
	private final class_2535 connection;
	private final Map<UUID, class_640> tabList = new LinkedHashMap<>();

	public class_634(class_2535 connection) {
		this.connection = connection;
	}

	public Collection<class_640> method_2880() {
		return tabList.values();
	}

	public class_2535 method_48296() {
		return connection;
	}

	public void method_11113(class_2703 packet) {
		// This stub handles only the add action; the game's handler also applies the packet's
		// other actions.
		if (packet.method_46327().contains(class_2703.class_5893.field_29136)) {
			for (class_2703.class_2705 e : packet.method_46329()) {
				tabList.put(e.comp_1107().id(), new class_640(e.comp_1107(), e.displayName()));
			}
		}
	}

	public void method_45725(class_7828 packet) {
		packet.comp_1105().forEach(tabList::remove);
	}
}
