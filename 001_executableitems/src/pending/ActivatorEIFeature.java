// PLACEHOLDER, dropped when the activator side (ActivatorEIFeature merged in 002) lands: an
// activator that keeps its section as the file has it and runs nothing, so items load and build.
package com.solviren.executableitems.executableitems.activators;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ActivatorEIFeature extends NewSActivator<ActivatorEIFeature, Object, Object> {

	private Object section;

	public ActivatorEIFeature(FeatureParentInterface parent, String id) {
		super(ExecutableItems.plugin, parent, id);
	}

	public static class Cooldown {
		public void addCooldown(Player p, ExecutableItem item, int delay, boolean ticks) {
		}

		public void addGlobalCooldown(int delay, boolean ticks) {
		}
	}

	public Cooldown getCooldown() {
		return new Cooldown();
	}

	public String getParentObjectId() {
		return "";
	}

	public SOption getOption() {
		return null;
	}

	public NewSActivator getBuilderInstance(FeatureParentInterface parent, String id) {
		return new ActivatorEIFeature(parent, id);
	}

	public ActivatorEIFeature getValue() {
		return this;
	}

	public List<String> load(SPlugin plugin, ConfigurationSection config, boolean premium) {
		section = config.get(getId());
		return new ArrayList<>();
	}

	public void save(ConfigurationSection config) {
		config.set(getId(), section);
	}

	public ActivatorEIFeature clone(FeatureParentInterface parent) {
		ActivatorEIFeature c = new ActivatorEIFeature(parent, getId());
		c.section = section;
		return c;
	}

	public List<FeatureInterface> getFeatures() {
		return new ArrayList<>();
	}

	public String getParentInfo() {
		return getParent().getParentInfo();
	}

	public ConfigurationSection getConfigurationSection() {
		return getParent().getConfigurationSection();
	}

	public File getFile() {
		return getParent().getFile();
	}

	public void openEditor(Player player) {
	}
}
