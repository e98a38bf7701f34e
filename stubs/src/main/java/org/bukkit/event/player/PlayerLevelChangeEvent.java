// Stand-in for Bukkit's PlayerLevelChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLevelChangeEvent
{
	private final Player player;
	private final int newLevel;

	/**
	 * No old level here, unlike Bukkit's event.
	 */
	public PlayerLevelChangeEvent(Player player, int newLevel)
	{
		this.player = player;
		this.newLevel = newLevel;
	}

	public Player getPlayer()
	{
		return player;
	}

	public int getNewLevel()
	{
		return newLevel;
	}
}
