/*
 * Puts a cooldown on another executable item, or on some of its activators, for one player. The
 * constructor builds the four features under the group's id, and getFeatures lists them in a fresh
 * list on each call. addCooldown reads their current values each time, looks the item up by id
 * among the loaded items, and hands the delay and the tick flag on to that item.
 */
package com.solviren.executableitems.features.othereicooldowns.cooldown;

import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.manager.ExecutableItemsManager;
import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * A cooldown that an activator puts on another executable item when it runs: on the listed
 * activators of that item, or on all of them when none is listed.
 */
public class OtherEICooldown extends FeatureGroupAbstract<OtherEICooldown> {

	private final ColoredStringFeature executableItemFeature;
	private final ListUncoloredStringFeature activatorsList;
	private final IntegerFeature cooldown;
	private final BooleanFeature isCooldownInTicks;

	/**
	 * The id becomes this group's name, the key it sits under; clone passes getName() back in, so
	 * a copy keeps the same key.
	 */
	public OtherEICooldown(FeatureParentInterface parent, String id) {
		super(parent, id, "Other EI cooldown", new String[]{"&7&oA cooldown on another item"}, Material.CLOCK, false);
		// No default id: until one is set, addCooldown finds no item and does nothing.
		executableItemFeature = new ColoredStringFeature(this, "executableItem", Optional.empty(), "Executable Item",
				new String[]{"&7&oThe id of the item"}, Material.EMERALD, false, false);
		activatorsList = new ListUncoloredStringFeature(this, "activators", new ArrayList<>(), "Activators",
				new String[]{"&7&oThe ids of its activators", "&7&oempty = all"}, Material.BEACON, false, false, Optional.empty());
		// An unset value counts as 0 in addCooldown.
		cooldown = new IntegerFeature(this, "cooldown", Optional.of(0), "Cooldown", new String[]{"&7&oIn seconds, or ticks"},
				Material.CLOCK, false);
		isCooldownInTicks = new BooleanFeature(this, "isCooldownInTicks", false, "Cooldown in ticks",
				new String[]{"&7&oThe cooldown is in ticks"}, Material.LEVER, false, false);
	}

	@Override
	public List<FeatureInterface> getFeatures() {
		return new ArrayList<>(List.of(executableItemFeature, activatorsList, cooldown, isCooldownInTicks));
	}

	/** Nothing when no loaded item has the id. */
	public void addCooldown(Player p) {
		// flatMap turns both misses into an empty Optional: no id set, or an id that matches no
		// loaded item.
		Optional<ExecutableItem> item = executableItemFeature.getValue().flatMap(id -> ExecutableItemsManager.getInstance().getExecutableItem(id));
		if (!item.isPresent()) return;
		int delay = cooldown.getValue().orElse(0);
		// Only one of these two lines acts: an empty list gives one cooldown on the whole item,
		// and the loop below then runs zero times. With activators [a1, a2] and cooldown 5, the
		// item gets two calls instead, (p, 5, flag, a1) and (p, 5, flag, a2).
		if (activatorsList.getValue().isEmpty()) item.get().addCooldown(p, delay, isCooldownInTicks.getValue());
		for (String activatorId : activatorsList.getValue()) item.get().addCooldown(p, delay, isCooldownInTicks.getValue(), activatorId);
	}

	public ColoredStringFeature getExecutableItemFeature() {
		return executableItemFeature;
	}

	public ListUncoloredStringFeature getActivatorsList() {
		return activatorsList;
	}

	public IntegerFeature getCooldown() {
		return cooldown;
	}

	public BooleanFeature getIsCooldownInTicks() {
		return isCooldownInTicks;
	}

	@Override
	public void openEditor(Player player) {
		OtherEICooldownEditorManager.getInstance().startEditing(player, this);
	}

	@Override
	public OtherEICooldown clone(FeatureParentInterface newParent) {
		return copyTo(new OtherEICooldown(newParent, getName()));
	}
}
