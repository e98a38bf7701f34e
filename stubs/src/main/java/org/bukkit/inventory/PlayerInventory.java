// Stand-in for Bukkit's PlayerInventory: the amount held of each item id.
package org.bukkit.inventory;

import java.util.TreeMap;

public class PlayerInventory extends TreeMap<Integer, Integer>
{
	public void addItem(ItemStack item)
	{
		merge(item.id, item.amount, Integer::sum);
	}
}
