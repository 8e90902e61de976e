package com.solviren.executableitems.executableitems;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.executableitems.utils.UsageReader;
import com.solviren.executableitems.executableitems.manager.ExecutableItemsManager;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.features.custom.variables.update.group.VariableUpdateGroupFeature;
import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.sobject.HigherFormSObject;
import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.VariableUpdateType;
import com.solviren.score.utils.itemwriter.ItemKeyWriterReader;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * An item stack of an executable item. The stack keeps the item's id, its usage and, when the
 * item stores its info, its owner in its data (keys EI-ID, EI-USAGE and EI-OWNER of ExecutableItems).
 */
public class ExecutableItemObject extends HigherFormSObject {

	private final ItemStack item;
	private ExecutableItem config;
	private UUID owner;
	private int usage;

	/** Any stack, null included: isValid() tells whether it is an executable item. */
	public ExecutableItemObject(ItemStack item) {
		this(item, null);
	}

	/** As above, when only the items of these ids count. */
	public ExecutableItemObject(ItemStack item, List<String> ids) {
		this.item = item;
		if (item == null || item.getType() == Material.AIR) return;
		PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
		String id = data.get(key("EI-ID"), PersistentDataType.STRING);
		if (id == null || ids != null && !ids.contains(id)) return;
		config = ExecutableItemsManager.getInstance().getExecutableItem(id).orElse(null);
		if (config != null) usage = UsageReader.readUsage(config, item, new ItemKeyWriterReader()).orElse(config.getUsage().getValue().get());
	}

	/** A stack to build as the item, for the owner (null for none), with the usage. */
	public ExecutableItemObject(ItemStack item, ExecutableItem config, UUID owner, int usage) {
		this.item = item;
		this.config = config;
		this.owner = owner;
		this.usage = usage;
	}

	private static NamespacedKey key(String name) {
		return new NamespacedKey(ExecutableItems.plugin, name);
	}

	public boolean isValid() {
		return config != null;
	}

	public ExecutableItem getConfig() {
		return config;
	}

	public ItemStack getItem() {
		return item;
	}

	public int getUsage() {
		return usage;
	}

	/** Known once loadExecutableItemInfos() has run. */
	public Optional<UUID> getOwner() {
		return Optional.ofNullable(owner);
	}

	public VariablesGroupFeature getVariables() {
		return config.getVariables();
	}

	/** Reads the owner kept in the stack. */
	public void loadExecutableItemInfos() {
		String stored = item.getItemMeta().getPersistentDataContainer().get(key("EI-OWNER"), PersistentDataType.STRING);
		owner = stored == null ? null : UUID.fromString(stored);
	}

	/** The player becomes the owner of a stack that keeps its owner and has none yet. */
	public void reloadOwner(Player player) {
		if (owner != null || !config.getStoreItemInfo().getValue()) return;
		owner = player.getUniqueId();
		ItemMeta meta = item.getItemMeta();
		meta.getPersistentDataContainer().set(key("EI-OWNER"), PersistentDataType.STRING, owner.toString());
		item.setItemMeta(meta);
	}

	/** Gives the stack the item's name, look and data; the lore comes with refreshLore. */
	public ItemStack build() {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(StringConverter.coloredString(config.getDisplayName().getValue().orElse(null)));
		if (config.getGlow().getValue()) meta.setEnchantmentGlintOverride(true);
		if (config.getUnbreakable().getValue()) meta.setUnbreakable(true);
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(key("EI-ID"), PersistentDataType.STRING, config.getId());
		data.set(key("EI-USAGE"), PersistentDataType.INTEGER, usage);
		if (owner != null && config.getStoreItemInfo().getValue()) data.set(key("EI-OWNER"), PersistentDataType.STRING, owner.toString());
		item.setItemMeta(meta);
		return item;
	}

	/** The item's lore, then its usage line unless the usage is hidden or unlimited (-1). */
	public void refreshLore(DynamicMeta dynamicMeta) {
		List<String> lore = new ArrayList<>();
		for (String line : config.getLore().getValue()) lore.add(StringConverter.coloredString(getVariables().replaceValues(line, dynamicMeta.getMeta())));
		if (usage != -1 && !config.getHiders().getHideUsage().getValue())
			lore.add(MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.USE) + usage);
		dynamicMeta.getMeta().setLore(lore);
	}

	/** The new usage, which refresh or refreshUsage then writes into the stack. */
	public void setUsage(int usage) {
		this.usage = usage;
	}

	/** Sets the usage and writes it into the stack. */
	public void updateUsage(int usage) {
		setUsage(usage);
		refresh(new ArrayList<>());
	}

	/**
	 * Replaces the variable's value in the stack (SET) or adds to it (MODIFICATION, NUMBER variables
	 * only); refresh then shows it in the lore. Gives the new value, or null when the item has no such
	 * variable or the value does not fit its type.
	 */
	public String updateVariable(String name, String value, VariableUpdateType type) {
		ItemMeta meta = item.getItemMeta();
		value = updateVariable(meta, name, value, type);
		if (value != null) item.setItemMeta(meta);
		return value;
	}

	/** As above, on the meta, which the caller sets back into the stack. */
	private String updateVariable(ItemMeta meta, String name, String value, VariableUpdateType type) {
		ConfigurationSection variable = getVariables().getVariable(name);
		if (variable == null) return null;
		String current = meta.getPersistentDataContainer().get(VariablesGroupFeature.key(name), PersistentDataType.STRING);
		if (variable.getString("type", "STRING").equalsIgnoreCase("NUMBER")) {
			try {
				double number = Double.parseDouble(value);
				if (type == VariableUpdateType.MODIFICATION) number += Double.parseDouble(current != null ? current : variable.getString("default", "0"));
				value = number % 1 == 0 ? String.valueOf((long) number) : String.valueOf(number);
			} catch (NumberFormatException e) {
				return null;
			}
		} else if (type == VariableUpdateType.MODIFICATION) return null;
		meta.getPersistentDataContainer().set(VariablesGroupFeature.key(name), PersistentDataType.STRING, value);
		return value;
	}

	/** Writes the usage and the lore into the stack, and the item's name too when NAME is listed. */
	public void refresh(List<ResetSetting> settings) {
		DynamicMeta dMeta = new DynamicMeta(item.getItemMeta());
		if (settings.contains(ResetSetting.NAME))
			dMeta.getMeta().setDisplayName(StringConverter.coloredString(config.getDisplayName().getValue().orElse(null)));
		refreshUsage(dMeta, usage, true);
		item.setItemMeta(dMeta.getMeta());
	}

	/** Writes the usage into the meta, and the lore's usage line if asked; the caller sets the meta back. */
	public void refreshUsage(DynamicMeta dMeta, int usage, boolean refreshLore) {
		this.usage = usage;
		dMeta.getMeta().getPersistentDataContainer().set(key("EI-USAGE"), PersistentDataType.INTEGER, usage);
		if (refreshLore) refreshLore(dMeta);
	}

	/**
	 * Applies the activator's changes of the variables to the meta, as updateVariable does: each entry's
	 * value with its placeholders filled by sp, its type SET unless it says MODIFICATION.
	 */
	public void updateVariables(DynamicMeta dMeta, VariableUpdateGroupFeature updates, Player player, StringPlaceholder sp) {
		for (ConfigurationSection update : updates.getUpdates())
			updateVariable(dMeta.getMeta(), update.getString("variable", ""), sp.replacePlaceholder(update.getString("value", "")),
					"MODIFICATION".equalsIgnoreCase(update.getString("type")) ? VariableUpdateType.MODIFICATION : VariableUpdateType.SET);
	}
}
