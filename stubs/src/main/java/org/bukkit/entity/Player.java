// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender
{
	private final PlayerInventory inventory = new PlayerInventory();

	/**
	 * Stub players are never ops, unlike Bukkit's.
	 */
	public Player(String name, PrintStream out)
	{
		super(name, false, out);
	}

	public PlayerInventory getInventory()
	{
		return inventory;
	}
}
