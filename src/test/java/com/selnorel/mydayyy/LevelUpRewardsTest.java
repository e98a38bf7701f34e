/*
 * Drives the plugin compiled into target/classes through the stub server's console and compares
 * the printed text, plus the MaxLevel.ini it leaves behind. Each run builds a new server on the
 * same temporary plugins folder, so files survive as across a restart, while type feeds lines to a
 * server already started. config rewrites config.yml to pay '1:2' at level 5 with the message
 * Paid.
 */
package com.selnorel.mydayyy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LevelUpRewardsTest
{
	@TempDir
	File plugins;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	File file(String name)
	{
		return new File(plugins, "LevelUpRewards/" + name);
	}

	String type(String... lines)
	{
		for (String line : lines)
			server.console(line);
		return out.toString();
	}

	String run(String... lines) throws Exception
	{
		out.reset();
		server = new Server(plugins, new PrintStream(out));
		server.start("target/classes");
		String printed = type(lines);
		server.stop();
		return printed;
	}

	void config(String uniqueReward, String useSQLite) throws Exception
	{
		file("").mkdirs();
		Files.write(file("config.yml").toPath(), ("LevelupRewards:\n  5: ['1:2']\nMessage: Paid\n"
				+ "UniqueReward: " + uniqueReward + "\nUseSQLite: " + useSQLite).getBytes());
	}

	@Test
	void firstStartWritesConfigAndPaysConfiguredLevels() throws Exception
	{
		// Level 6 leaves the inventory unchanged, so the default config pays at level 5 only.
		assertEquals("[Al] You have received rewards for your reached level!\nAl: {264=1, 266=3}\nAl: {264=1, 266=3}\n",
				run("level Al 5", "level Al 6"));
	}

	@Test
	void reloadIsForOpsAndAppliesTheEditedConfig() throws Exception
	{
		run();
		server.start("target/classes");
		// Written after the restart, so only the console's lurreload applies it; non-op Al's
		// /lurreload prints nothing.
		config("false", "false");
		assertEquals("[Al] You have received rewards for your reached level!\nAl: {264=1, 266=3}\n"
				+ "[CONSOLE] LevelUpRewards configs reloaded\n[Al] Paid\nAl: {1=2, 264=1, 266=3}\n",
				type("Al /lurreload", "level Al 5", "lurreload", "level Al 5"));
	}

	@Test
	void iniPaysEachLevelOnceAcrossRestarts() throws Exception
	{
		config("true", "false");
		assertEquals("[Al] Paid\nAl: {1=2}\nAl: {1=2}\n", run("level Al 5", "level Al 5"));
		// Al is already recorded at 5, and a line without ';' is mixed in.
		Files.write(file("MaxLevel.ini").toPath(), "Al;5\nno separator\n".getBytes());
		assertEquals("Al: {}\n[Bo] Paid\nBo: {1=2}\n", run("level Al 5", "level Bo 5"));
		// The file ends with one name;level line per player and without the malformed line.
		assertEquals("Al;5\nBo;5\n", new String(Files.readAllBytes(file("MaxLevel.ini").toPath())));
	}

	@Test
	void sqlitePaysEachLevelOnceAcrossReloadsAndRestarts() throws Exception
	{
		config("true", "true");
		assertEquals("[O'Neil] Paid\nO'Neil: {1=2}\n[CONSOLE] LevelUpRewards configs reloaded\nO'Neil: {1=2}\n",
				run("level O'Neil 5", "lurreload", "level O'Neil 5"));
		assertEquals("O'Neil: {}\nO'Neil: {}\n", run("level O'Neil 4", "level O'Neil 5"));
	}

	@Test
	void unopenableDatabaseDisablesThePlugin() throws Exception
	{
		config("true", "true");
		// A directory where the database file belongs makes opening it fail.
		file("MaxLevel.db").mkdir();
		assertEquals("Al: {}\n[CONSOLE] Unknown command\n", run("level Al 5", "lurreload"));
	}
}
