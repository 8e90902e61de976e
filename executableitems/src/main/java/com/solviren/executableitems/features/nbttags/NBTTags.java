package com.solviren.executableitems.features.nbttags;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The "nbt" section of an item: raw NBT tags, kept as the file has them and written back.
 */
public class NBTTags {

	private Object nbt;

	public void load(ConfigurationSection config, List<String> errors, boolean premiumLoading, String id) {
		nbt = config.get("nbt");
	}

	public void save(ConfigurationSection config) {
		config.set("nbt", nbt);
	}
}
