// Stand-in for Bukkit's CommandSender: prints the messages it gets.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender
{
	private final String name;
	private final boolean op;
	private final PrintStream out;

	public CommandSender(String name, boolean op, PrintStream out)
	{
		this.name = name;
		this.op = op;
		this.out = out;
	}

	public String getName()
	{
		return name;
	}

	public boolean isOp()
	{
		return op;
	}

	public void sendMessage(String message)
	{
		// Unlike Bukkit, which delivers the message to the sender, this stub prints it to the
		// stream with the sender's name in front.
		out.println("[" + name + "] " + message);
	}
}
