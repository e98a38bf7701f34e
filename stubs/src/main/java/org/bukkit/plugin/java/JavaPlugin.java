// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	private Server server;
	private File dataFolder;
	private ClassLoader jar;
	private ConfigurationSection config;

	public void init(Server server, File dataFolder, ClassLoader jar)
	{
		this.server = server;
		this.dataFolder = dataFolder;
		this.jar = jar;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		return false;
	}

	public Server getServer()
	{
		return server;
	}

	/**
	 * Returns the server, not a PluginLoader.
	 */
	public Server getPluginLoader()
	{
		return server;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public Logger getLogger()
	{
		return Logger.getLogger(dataFolder.getName());
	}

	public InputStream getResource(String name)
	{
		return jar.getResourceAsStream(name);
	}

	public ConfigurationSection getConfig()
	{
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * A missing or unreadable config.yml throws here, while Bukkit loads an empty config with the
	 * jar's config.yml as defaults.
	 */
	public void reloadConfig()
	{
		try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
			config = new ConfigurationSection((Map<?, ?>) new Yaml().load(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
