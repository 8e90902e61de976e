/*
 * Plugin entry point. On enable it runs three compatibility checks, and any failure disables the
 * plugin and returns early. It then records which optional companion plugins are present in static
 * flags, prunes old backup folders, loads the config, items and messages, registers the command
 * and fires a post-load event. The static plugin field and hook flags are shared state read
 * through static access. A reload runs the loaders again in the same dependency order.
 */
package com.solviren.executableitems;

import com.solviren.executableitems.commands.CommandsClass;
import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.configs.api.PlaceholderAPI;
import com.solviren.executableitems.events.EventsHandler;
import com.solviren.executableitems.events.PlayerDeath;
import com.solviren.executableitems.events.loop.LoopUpdater;
import com.solviren.executableitems.events.optimize.OptimizedEventsHandler;
import com.solviren.executableitems.events.optimize.OptimizedSlotsVerification;
import com.solviren.executableitems.executableitems.ExecutableItemLoader;
import com.solviren.score.SCore;
import com.solviren.score.api.executableitems.load.ExecutableItemsPostLoadEvent;
import com.solviren.score.configs.messages.MessageInterface;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.hub.LoadErrorCollector;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ExecutableItems extends JavaPlugin implements SPlugin{

	public static final String NAME = "ExecutableItems";
	public static final String NAME_COLOR = "&bExecutableItems";

	/**
	 * Set as the first step of onEnable, so getPluginSt returns null until the plugin has been
	 * enabled.
	 */
	public static ExecutableItems plugin;
	/**
	 * The hook flags start false and are set true only in onEnable when the named plugin is found;
	 * nothing shown resets them on reload.
	 */
	public static boolean hasPlaceholderAPI = false;
	public static boolean hasHeadDatabase = false;
	public static boolean hasHeadDB = false;
	public static boolean hasNBTAPI = false;
	public static boolean hasCustomCrafting = false;
	public static boolean hasWildStacker =  false;

	private CommandsClass commandClass;

	public static ExecutableItems getPluginSt() {
		return plugin;
	}

	public static boolean hasPlaceholderAPI() {
		return hasPlaceholderAPI;
	}

	@Override
	public void onEnable() {
		plugin = this;
		sendPluginName();
		this.commandClass = new CommandsClass(this);

		plugin.saveDefaultConfig();

		// Runs before anything is registered, so disabling here leaves no listeners, commands or
		// loaded items behind.
		if(isLotOfWork() && SCore.is1v11Less()) {
			plugin.getServer().getLogger().severe("[ExecutableItems] ExecutableItems for 1.11 and less is only for the premium version !");
			sendPluginName();
			SCore.plugin.getServer().getPluginManager().disablePlugin(plugin);
			return;
		}

		Plugin sCore;
		// The version check applies only when SCore is found; if it is absent this whole block is
		// skipped.
		if ((sCore = Bukkit.getPluginManager().getPlugin("SCore")) != null) {
			boolean validVersion = false;
			List<String> validVersions = new ArrayList<>();
			validVersions.add("42.42.42");
			validVersions.add("3.8.8");
			validVersions.add("3.8.9");
			validVersions.add("3.9.0");
			validVersions.add("3.9.1");
			validVersions.add("3.9.2");
			validVersions.add("3.9.3");
			validVersions.add("3.9.4");
			validVersions.add("3.9.5");
			validVersions.add("3.9.6");
			validVersions.add("3.9.7");
			validVersions.add("3.9.8");
			try {
				String version = sCore.getDescription().getVersion();
				// The match is by exact string, so any version not in the list fails. An exception
				// while reading the version leaves validVersion false, which also disables the
				// plugin.
				validVersion = validVersions.contains(version);
			}catch(Exception ignored) {}
			if(!validVersion) {
				plugin.getServer().getLogger().severe("[ExecutableItems] To make this version of EI work you need to update SCore !");
				plugin.getServer().getLogger().severe("[ExecutableItems] Valid versions of SCore: ");
				for(String s : validVersions) plugin.getServer().getLogger().severe("[ExecutableItems] Version: " + s);
				plugin.getServer().getLogger().severe("[ExecutableItems] SCore link: GAVE IN THE .ZIP WHEN YOU DOWNLOAD EI");
				sendPluginName();
				this.getServer().getPluginManager().disablePlugin(this);
				return;
			}
		}

		if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			Utils.sendConsoleMsg("&bExecutableItems &7PlaceholderAPI hooked !");
			hasPlaceholderAPI = true;
		}
		if(Bukkit.getPluginManager().getPlugin("HeadDatabase") != null) {
			Utils.sendConsoleMsg("&bExecutableItems &7HeadDatabase hooked !");
			hasHeadDatabase = true;
		}
		if(Bukkit.getPluginManager().getPlugin("HeadDB") != null) {
			Utils.sendConsoleMsg("&bExecutableItems &7HeadDB hooked !");
			hasHeadDB = true;
		}
		if(Bukkit.getPluginManager().getPlugin("NBTAPI") != null) {
			Utils.sendConsoleMsg("&bExecutableItems &7NBTAPI hooked !");
			hasNBTAPI = true;
		}

		if(Bukkit.getPluginManager().getPlugin("WildStacker") != null) {
			Utils.sendConsoleMsg("&bExecutableItems &7WildStacker hooked !");
			hasWildStacker = true;
		}

		// Placed after the hook detection because it reads hasNBTAPI; on older servers a missing
		// NBT plugin stops the enable before events and items are set up.
		if(SCore.is1v13Less() && !hasNBTAPI) {
			plugin.getServer().getLogger().severe("[ExecutableItems] To make EI work in 1.8 / 1.12 / 1.13 you need to have the plugin NBTAPI ! ( https://www.spigotmc.org/resources/nbt-api.7939/ ) ");
			sendPluginName();
			SCore.plugin.getServer().getPluginManager().disablePlugin(plugin);
			return;
		}

		if(Bukkit.getPluginManager().getPlugin("CustomCrafting") != null) {
			Utils.sendConsoleMsg("&bExecutableItems &7CustomCrafting hooked !");
			hasCustomCrafting = true;
		}
		EventsHandler.getInstance().setup(this);

		// The first call creates the config instance, which the backup cleanup below needs for the
		// retention days.
		GeneralConfig.getInstance();

		// Delete backup folders (named by their creation date) older than the configured number of days
		File backupfolder;
		if ((backupfolder=new File(getPluginSt().getDataFolder() + "/backups")).exists() && backupfolder.isDirectory()) {
			// Folder names that do not parse with the pattern throw inside the try and are
			// skipped, so unrelated folders are left alone.
			for (File f : backupfolder.listFiles()) {
				try {
					String name = f.getName();
					DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy_MM_dd-HH_mm_ss");
					LocalDateTime now = LocalDateTime.now();
					// Example: with 7 retention days, a folder created 8 days ago gives creation
					// plus 7 days, one day before now, so it is removed; one created 6 days ago is
					// kept.
					if(LocalDateTime.from(dtf.parse(name)).plusDays(GeneralConfig.getInstance().getDeleteBackupsAfterDays()).isBefore(now)) {
						// Files inside are deleted first because File.delete fails on a directory
						// that is not empty.
						for(File f2 : f.listFiles()) {
							f2.delete();
						}
						f.delete();
					}

				} catch (Exception ex) {}
			}
		}

		// Set before load so this first load backs up the item files, unless disableBackup is set.
		ExecutableItemLoader.getInstance().setCreateBackup(!GeneralConfig.getInstance().isDisableBackup());
		ExecutableItemLoader.getInstance().load();

		MessageMain.getInstance().loadMessagesOf(plugin, MessageInterface.getMessagesEnum(Message.values()));

		getCommand("ei").setExecutor(commandClass);

		int pluginId = 7233;
		MetricsLite metrics = new MetricsLite(this, pluginId);

		sendPluginName();

		// Fired after items, messages and the command are in place, so listeners of this event see
		// a fully loaded plugin.
		Bukkit.getPluginManager().callEvent(new ExecutableItemsPostLoadEvent());

		LoopUpdater.getInstance();
	}

	/**
	 * Reloads event handlers, slot checks, general config, items and messages in that order, then
	 * runs System.gc only if the config enables it.
	 */
	public void onReload(boolean pluginCommand) {
		sendPluginName();
		// The load errors shown are those of this load.
		LoadErrorCollector.forget(getName());

		plugin.saveDefaultConfig();

		OptimizedEventsHandler.getInstance().reload();
		OptimizedSlotsVerification.getInstance().reload();

		// The config first: the items read their restriction defaults from it.
		GeneralConfig.getInstance().reload();
		ExecutableItemLoader.getInstance().reload();
		MessageMain.getInstance().loadMessagesOf(plugin, MessageInterface.getMessagesEnum(Message.values()));

		sendPluginName();

        if(GeneralConfig.getInstance().isEnableGarbageCollectorAfterReload()) System.gc();
	}

	/**
	 * Prints the banner in one of two styles chosen by isLotOfWork; called at the start and end of
	 * enable and reload and before each early disable.
	 */
	public void sendPluginName() {
		if(isLotOfWork()) {
			Utils.sendConsoleMsg("&7================ &bExecutableItems &7================");
		}else {
			Utils.sendConsoleMsg("&7========&e*&7======== &bExecutableItems &7========&e*&7========");
		}
	}

	public void onDisable() {

		PlayerDeath.getInstance().serverStop();
		SCore.plugin.getServer().getPluginManager().disablePlugin(SCore.plugin);

	}

	public String getNameDesign() {
		return "[ExecutableItems]";
	}

	@Override
	public String getObjectName() {
		return "items";
	}

	@Override
	public ExecutableItems getPlugin() {
		return plugin;
	}

	public String getShortName() {
		return "EI";
	}

	/**
	 * Delegates to PlaceholderAPI.isLotOfWork; the result picks the banner style and decides
	 * whether the old-server check in onEnable can disable the plugin.
	 */
	public boolean isLotOfWork() {
		return PlaceholderAPI.isLotOfWork();
	}

	@Override
	public int getMaxSObjectsLimit() {
		return 25;
	}

}
