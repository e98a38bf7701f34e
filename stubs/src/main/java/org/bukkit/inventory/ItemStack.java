// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

public class ItemStack
{
	final int id;
	final int amount;

	public ItemStack(int id, int amount)
	{
		this.id = id;
		this.amount = amount;
	}
}
