// Stand-in for CraftBukkit's item bridge, reached by the plug-in through reflection (stubs/ host).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {

	public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
		return new net.minecraft.server.v1_12_R1.ItemStack(original);
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
		return original.asBukkit();
	}
}
