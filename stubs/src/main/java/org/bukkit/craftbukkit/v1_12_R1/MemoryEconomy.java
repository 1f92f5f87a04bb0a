// Stand-in for Vault with an economy plug-in: balances kept in memory by the stubs/ host.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new HashMap<>();

	public void setBalance(UUID player, double amount) {
		balances.put(player, amount);
	}

	public boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if(!has(player, amount))
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
		// Withdrawal deposits the negated amount: 40 from 100 leaves 60; a shortfall returns
		// FAILURE with the balance unchanged.
		return depositPlayer(player, -amount);
	}

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		setBalance(player.getUniqueId(), getBalance(player) + amount);
		return new EconomyResponse(Math.abs(amount), getBalance(player), ResponseType.SUCCESS, null);
	}
}
