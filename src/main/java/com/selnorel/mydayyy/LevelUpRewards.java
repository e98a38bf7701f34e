/*
 * Bukkit plugin that gives configured item stacks to a player when their experience level changes
 * to a level listed in config.yml. On enable and on the lurreload command it reads the reward map,
 * the message and two flags. When UniqueReward is set, it records each player's highest rewarded
 * level in a SQLite table or in an in-memory map mirrored to MaxLevel.ini, and skips rewards for
 * levels at or below that mark. The level-change handler reads this shared state, so the
 * configuration is loaded before events are registered.
 */
package com.selnorel.mydayyy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lib.PatPeter.SQLibrary.SQLite;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class LevelUpRewards extends JavaPlugin implements Listener 
{	
	/**
	 * Maps a level to its reward entries, each written as "id:amount"; rebuilt from the
	 * LevelupRewards section on every load.
	 */
	public HashMap<Integer, List<String>> Rewards = new HashMap<Integer, List<String>>(); 
	/**
	 * Player name to highest level already rewarded; filled and saved only in the file-backed
	 * mode.
	 */
	public HashMap<String, Integer> hm_MaxLevel = new HashMap<String, Integer>();

	// Config Values
	boolean UniqueReward = false;
	boolean usesqlite = false;

	public SQLite sqlite;

	String LevelUpMessage = "You have received rewards for your reached level!";
	
	@Override
	public void onEnable() 
	{
		// Must run first, because the flags it reads decide which storage is opened below.
		loadConfiguration();

		if (UniqueReward)
		{
			if (usesqlite)
			{
				sqlConnection();
				sqlTableCheck();
			}
			else
			{
				loadHashMap(hm_MaxLevel);
			}
		}

		getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		// the connection is only opened when UniqueReward is enabled
		if (usesqlite && sqlite != null) {
			sqlite.close();
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{			
		if (cmd.getName().equalsIgnoreCase("lurreload"))
		{
			if (sender.isOp())
			{
				reloadPlugin();
				sender.sendMessage("LevelUpRewards configs reloaded");
			}
			// Returns true even when a non-op sender is refused, so Bukkit shows no usage text.
			return true;
		}
		else 
		{
			return false;
		}
	}
		
	@EventHandler
	public void onPlayerLevelUp(PlayerLevelChangeEvent evt)
	{				
		Player p = evt.getPlayer();
		int NewLevel = evt.getNewLevel();
		
		if (UniqueReward)
		{
			if (usesqlite)
			{
				// Use SQLite
				// Single quotes in the name are doubled so the name stays inside the SQL string
				// literal.
				ResultSet RS = sqlite.query("SELECT MaxLevel FROM MaxLevel WHERE playername = '" + p.getName().replace("'", "''") + "'");

				try {
					// Check if player is in database
					if(!RS.next())
					{
						// Not in database
						RS.close();
						// After the insert, execution falls through to the UPDATE below, which
						// writes the same level again.
						sqlite.query("INSERT INTO MaxLevel (playername, MaxLevel) VALUES ('" + p.getName().replace("'", "''") + "', " + NewLevel + ")");
					}
					else
					{
						// Player in db
						int MaxLevel = RS.getInt("MaxLevel");
						RS.close();

						// An equal level counts as already rewarded, so dropping from 10 to 9 and
						// climbing back to 10 gives nothing the second time.
						if (NewLevel <= MaxLevel)
						{
							return;
						}
					}
				} catch (SQLException e) { e.printStackTrace(); }

				// Reached when the new level exceeds the stored one, when the row was just
				// inserted, or after an SQLException was caught.
				sqlite.query("UPDATE MaxLevel SET MaxLevel = " + NewLevel + " WHERE playername = '" + p.getName().replace("'", "''") + "'");
			}
			else
			{
				// Use ini files

				if (hm_MaxLevel.containsKey(p.getName()))
				{
					if (NewLevel <= hm_MaxLevel.get(p.getName()))
					{
						return;
					}
				}

				// The whole map is written out on each new maximum, which keeps MaxLevel.ini in
				// step with memory.
				hm_MaxLevel.put(p.getName(), NewLevel);
				saveHashMap(hm_MaxLevel);
			}
		}

		// A level with no config entry yields null, so neither items nor the message are sent.
		List<String> Reward = Rewards.get(NewLevel);

		if (Reward == null)
			return;

		for (Iterator<String> i = Reward.iterator(); i.hasNext();)
		{
			String str = i.next();
			String[] split = str.split(":");
			// id:amount
			ItemStack IS = new ItemStack(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
			p.getInventory().addItem(IS);		
		}

		p.sendMessage(LevelUpMessage);		
	}
		
	public void loadConfiguration() // reset Hashmap and load config.yml
	{
	    File configFile = new File(getDataFolder(), "config.yml");
	    if (!configFile.exists()) {
	      // Creates the data folder so the bundled default can be copied into it.
	      configFile.getParentFile().mkdirs();
	      copy(getResource("config.yml"), configFile);
	    }

		Rewards.clear();
		// The map is cleared here and refilled only by loadHashMap, so in file mode each load is
		// followed by that call.
		hm_MaxLevel.clear();

		ConfigurationSection cs = getConfig().getConfigurationSection("LevelupRewards");

		for (Iterator<String> i = cs.getKeys(false).iterator(); i.hasNext();)
		{
			// Each key must be an integer level; a non-numeric key throws NumberFormatException
			// and stops the load.
			Integer Level = new Integer(i.next());
			Rewards.put(Level, this.getConfig().getStringList("LevelupRewards." + Level));
		}
				
		LevelUpMessage = getConfig().getString("Message");		
		// parseBoolean gives false for a missing or unrecognized value, so both features are off
		// unless set to true.
		UniqueReward = Boolean.parseBoolean(this.getConfig().getString("UniqueReward"));
		usesqlite = Boolean.parseBoolean(this.getConfig().getString("UseSQLite"));
	}

	public void reloadPlugin() {
		// The open database is closed before the reloaded config may open a new one.
		if (sqlite != null) {
			sqlite.close();
		}
		this.reloadConfig();
		loadConfiguration();

		if (UniqueReward)
		{
			if (usesqlite)
			{
				sqlConnection();
				sqlTableCheck();
			}
			else
			{
				loadHashMap(hm_MaxLevel);
			}
		}
	}

	public void saveHashMap(HashMap<String, Integer> hashmap)
	{
		File file = new File(getDataFolder(), "MaxLevel.ini");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try { 
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	    try  
	    {  		    	
	        // FileWriter truncates the file, so it is rewritten from scratch with one "name;level"
	        // line per player.
	        BufferedWriter bw = new BufferedWriter(new FileWriter(file));  
	        Set<String> keys_set = hashmap.keySet();  
	        for (Iterator<String> it = keys_set.iterator(); it.hasNext();) 
	        {  
	            String p = it.next();  
	            bw.write(p + ";" + hashmap.get(p).toString());  
	            bw.newLine();  
	        }  
	        bw.flush();  
	        bw.close();  
	    }  
	    catch (IOException e) 
	    { 
	    	getServer().getLogger().info("[ERROR] + '" + this.getDataFolder().getPath() + "/MaxLevel.ini' not found.");
	    } 
	}
	
	public void loadHashMap(HashMap<String, Integer> hashmap) 
	{
		File file = new File(getDataFolder(), "MaxLevel.ini");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try { 
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try  
		{  		    	
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));  		    
			String l;  
			while ((l = br.readLine()) != null)   
			{
				// The limit of 2 splits only at the first semicolon; lines with no semicolon are
				// skipped.
				String[] args = l.split("[;]", 2);
				if(args.length != 2)
					continue;
				// Spaces are stripped, so the line " abc ; 12 " loads as abc mapped to 12.
				String p = args[0].replaceAll(" ", "");
				Integer i = Integer.parseInt(args[1].replaceAll(" ", ""));
				hashmap.put(p, i);  
			}
			br.close();  
		}  
		catch (IOException e) 
		{  
			getServer().getLogger().info("[ERROR] + '" + this.getDataFolder().getPath() + "/MaxLevel.ini' not found.");
		}
	}

	private void copy(InputStream in, File file) {
	    try {
	      OutputStream out = new FileOutputStream(file);
	      byte[] buf = new byte[1024];
	      int len;
	      // read returns -1 at end of stream, which ends the loop.
	      while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	      }
	      out.close();
	      in.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	public void sqlConnection() {
		sqlite = new SQLite(this.getLogger(), "LevelUpRewards", "MaxLevel", this.getDataFolder().getAbsolutePath());
		try {
			sqlite.open();
		} catch (Exception e) {
			getLogger().info(e.getMessage());
			// On failure the plugin is disabled, while sqlite still holds the unopened object.
			getPluginLoader().disablePlugin(this);
		}
	}

	public void sqlTableCheck() {
		// An existing table is reused as it is.
		if (sqlite.checkTable("MaxLevel")) {
			return;
		}
		// Rows are looked up and updated by playername.
		sqlite.query("CREATE TABLE MaxLevel (id INT PRIMARY KEY, playername VARCHAR(75), MaxLevel int(11))");
	}
}
