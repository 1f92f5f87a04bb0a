// Stand-in for the server's NBT compound, reached by the plug-in through reflection (stubs/ host).
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;

public class NBTTagCompound {
	final HashMap<String, Object> map;

	public NBTTagCompound() {
		this(new HashMap<>());
	}

	NBTTagCompound(HashMap<String, Object> map) {
		this.map = map;
	}
}
