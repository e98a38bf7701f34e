// Stand-in for a Bukkit server: runs one plug-in and plays its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Player> players = new HashMap<String, Player>();
	private JavaPlugin plugin;
	private Set<String> commands;
	private Listener listener;
	private boolean enabled;

	public Server(File pluginsFolder, PrintStream out)
	{
		this.pluginsFolder = pluginsFolder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"), System.out);
		server.start(args[0]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop"))
			server.console(line);
		server.stop();
	}

	/** Loads the plug-in from a jar or class folder and enables it. */
	public void start(String jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, getClass().getClassLoader());
		ConfigurationSection description = new ConfigurationSection((Map<?, ?>) new Yaml().load(loader.findResource("plugin.yml").openStream()));
		commands = description.getConfigurationSection("commands").getKeys(false);
		plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
		plugin.init(this, new File(pluginsFolder, description.getString("name")), loader);
		enabled = true;
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Runs one console line: "level NAME N", "NAME /COMMAND" or the console's "COMMAND". */
	public void console(String line)
	{
		String[] words = line.split(" ");
		try {
			if (words[0].equals("level"))
			{
				Player player = players.computeIfAbsent(words[1], name -> new Player(name, out));
				PlayerLevelChangeEvent event = new PlayerLevelChangeEvent(player, Integer.parseInt(words[2]));
				// Invokes every public @EventHandler method of the one listener, whatever its
				// parameter type, while Bukkit calls only handlers whose parameter matches the
				// event.
				if (enabled)
					for (Method method : listener.getClass().getMethods())
						if (method.isAnnotationPresent(EventHandler.class))
							method.invoke(listener, event);
				out.println(words[1] + ": " + player.getInventory());
			}
			else if (words.length > 1 && words[1].startsWith("/"))
				command(players.computeIfAbsent(words[0], name -> new Player(name, out)), Arrays.copyOfRange(words, 1, words.length));
			else
				command(new CommandSender("CONSOLE", true, out), words);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void command(CommandSender sender, String[] words)
	{
		String label = words[0].replaceFirst("/", "");
		if (enabled && commands.contains(label))
			plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
		else
			sender.sendMessage("Unknown command");
	}

	public void stop()
	{
		disablePlugin(plugin);
	}

	/**
	 * Returns the server itself as the plugin manager, where Bukkit returns a separate
	 * PluginManager.
	 */
	public Server getPluginManager()
	{
		return this;
	}

	/**
	 * Keeps only the latest listener, replacing any earlier one, while Bukkit keeps every
	 * registered listener.
	 */
	public void registerEvents(Listener listener, JavaPlugin owner)
	{
		this.listener = listener;
	}

	public void disablePlugin(JavaPlugin owner)
	{
		if (!enabled)
			return;
		enabled = false;
		try {
			owner.onDisable();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public Logger getLogger()
	{
		return Logger.getLogger("Server");
	}
}
