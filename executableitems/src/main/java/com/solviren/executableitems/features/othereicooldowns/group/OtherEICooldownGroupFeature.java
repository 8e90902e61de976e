/*
 * Holds one OtherEICooldown per key of its own section and applies them all for a player. load
 * rebuilds the list from the file before the base load runs, and addOtherCooldowns walks it in the
 * order the keys were read.
 */
package com.solviren.executableitems.features.othereicooldowns.group;

import com.solviren.executableitems.features.othereicooldowns.cooldown.OtherEICooldown;
import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The cooldowns an activator puts on other executable items when it runs, one entry each under
 * "otherEICooldowns".
 */
public class OtherEICooldownGroupFeature extends FeatureGroupAbstract<OtherEICooldownGroupFeature> {

	private final List<OtherEICooldown> cooldowns = new ArrayList<>();

	public OtherEICooldownGroupFeature(FeatureParentInterface parent) {
		super(parent, "otherEICooldowns", "Other EI Cooldowns", new String[]{"&7&oCooldowns on other items"}, Material.CLOCK, false);
	}

	@Override
	public List<FeatureInterface> getFeatures() {
		return new ArrayList<>(cooldowns);
	}

	@Override
	public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
		// Cleared first so that a second load, as on a reload, does not add the same ids again;
		// with no section the group stays empty.
		cooldowns.clear();
		ConfigurationSection own = section.getConfigurationSection(getName());
		if (own != null) {
			for (String id : own.getKeys(false)) cooldowns.add(new OtherEICooldown(this, id));
		}
		// Runs after the list is filled, so getFeatures already returns one cooldown per key.
		return super.load(plugin, section, isPremiumLoading);
	}

	public void addOtherCooldowns(Player p, StringPlaceholder sp) {
		// Each cooldown looks up its item itself, so one whose id matches no loaded item is passed
		// over and the rest still apply.
		for (OtherEICooldown cooldown : cooldowns) cooldown.addCooldown(p);
	}

	@Override
	public OtherEICooldownGroupFeature clone(FeatureParentInterface newParent) {
		return copyTo(new OtherEICooldownGroupFeature(newParent));
	}
}
