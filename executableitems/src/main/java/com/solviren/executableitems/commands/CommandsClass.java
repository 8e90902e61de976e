/*
 * Handles the /ei command. onCommand answers unknown subcommands with the help, then checks the
 * permission ei.cmd.NAME, then hands the work to give, debug, the editor menu or
 * VariableModificationCommand. Every reply goes through send, which reads the configured text of a
 * Message and fills in up to three values.
 */
package com.solviren.executableitems.commands;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.editor.ExecutableItemsEditor;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.manager.ExecutableItemsManager;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.sobject.menu.NewSObjectsManagerEditor;
import com.solviren.score.utils.strings.StringConverter;

import java.util.Arrays;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The /ei command: reload, give PLAYER ID [AMOUNT], debug, editor (players only), modification
 * and console-modification (see VariableModificationCommand), each behind the permission
 * ei.cmd.NAME; anything else answers the help.
 */
public class CommandsClass implements CommandExecutor {

	private final ExecutableItems main;

	public CommandsClass(ExecutableItems main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// With no arguments sub is empty, which matches no name and gets the help; lowercasing
		// lets "RELOAD" work like "reload".
		String sub = args.length > 0 ? args[0].toLowerCase() : "";
		// Unknown names get the help before any permission check, so they never produce the
		// no-permission message.
		if (!sub.equals("reload") && !sub.equals("give") && !sub.equals("debug") && !sub.equals("editor") && !sub.equals("modification") && !sub.equals("console-modification")) {
			send(sender, Message.HELP, "", "", "");
		} else if (!sender.hasPermission("ei.cmd." + sub)) {
			send(sender, Message.NO_PERMISSION, "", "", "");
		} else if (sub.equals("reload")) {
			main.onReload(true);
			send(sender, Message.RELOAD, "", "", "");
		} else if (sub.equals("give")) {
			give(sender, args);
		} else if (sub.equals("editor") && sender instanceof Player) {
			NewSObjectsManagerEditor.getInstance().startEditing((Player) sender, new ExecutableItemsEditor());
		} else if (sub.equals("editor")) {
			send(sender, Message.HELP, "", "", "");
		} else if (sub.endsWith("modification")) {
			new VariableModificationCommand(sub, Arrays.copyOfRange(args, 1, args.length), sender instanceof Player ? (Player) sender : null).run();
		} else {
			debug(sender);
		}
		// Returning true stops Bukkit from also printing the usage text from plugin.yml.
		return true;
	}

	/** What does not fit in the inventory falls at the player's feet. */
	private void give(CommandSender sender, String[] args) {
		// Needs "give", a player and an id; the amount is optional.
		if (args.length < 3) {
			send(sender, Message.HELP, "", "", "");
			return;
		}
		Player player = Bukkit.getPlayerExact(args[1]);
		Optional<ExecutableItem> item = ExecutableItemsManager.getInstance().getExecutableItem(args[2]);
		String quantity = args.length > 3 ? args[3] : "1";
		int amount;
		try {
			amount = Integer.parseInt(quantity);
		} catch (NumberFormatException e) {
			// A non-numeric amount such as "abc" becomes 0, so it is reported below as an invalid
			// quantity showing "abc".
			amount = 0;
		}
		// The checks run in order, so if both the player and the id are wrong, only the player
		// error is reported.
		if (player == null) {
			send(sender, Message.INVALID_PLAYER, args[1], args[2], quantity);
		} else if (!item.isPresent()) {
			send(sender, Message.INVALID_ID, args[1], args[2], quantity);
		} else if (amount < 1) {
			send(sender, Message.INVALID_QUANTITY, args[1], args[2], quantity);
		} else {
			ItemStack stack = item.get().buildItem(amount, Optional.of(player));
			// addItem returns the stacks that did not fit, and each of them is dropped.
			for (ItemStack left : player.getInventory().addItem(stack).values()) {
				player.getWorld().dropItem(player.getLocation(), left);
			}
			// The quantity is echoed as typed, so "05" is shown as "05".
			if (!GeneralConfig.getInstance().isSilentEIGive()) send(sender, Message.GIVE, player.getName(), args[2], quantity);
		}
	}

	/** A player turns it on and off for himself, the console for the console. */
	private void debug(CommandSender sender) {
		DebugMode debug = DebugMode.getInstance();
		boolean on;
		if (sender instanceof Player) {
			// remove returns true if the player was listed; then debug turns off. Otherwise the
			// player is added and debug turns on.
			on = !debug.getPlayersInDebugMode().remove(sender);
			if (on) debug.getPlayersInDebugMode().add((Player) sender);
		} else {
			on = !debug.isEnabledInConsole();
			debug.setEnabledInConsole(on);
		}
		send(sender, on ? Message.DEBUG_ON : Message.DEBUG_OFF, "", "", "");
	}

	private void send(CommandSender sender, Message message, String player, String item, String quantity) {
		String text = MessageMain.getInstance().getMessage(ExecutableItems.plugin, message);
		// An empty configured text sends nothing at all.
		if (!text.isEmpty()) sender.sendMessage(StringConverter.replaceVariable(text, player, item, quantity, 0));
	}
}
