package com.solviren.executableitems.features.autoupdate;

import com.solviren.executableitems.executableitems.ResetSetting;
import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;

/**
 * Whether an activator first brings the used item stack up to date with the item's
 * configuration, and what the update puts back (resetSettings: NAME, LORE).
 */
public class AutoUpdateFeatures extends FeatureGroupAbstract<AutoUpdateFeatures> {

	private final BooleanFeature autoUpdateItem;
	private final ListUncoloredStringFeature resetSettings;

	public AutoUpdateFeatures(FeatureParentInterface parent) {
		super(parent, "autoUpdateFeatures", "Auto Update Features", new String[]{"&7&oUpdate the item when it is used"},
				Material.ANVIL, false);
		autoUpdateItem = new BooleanFeature(this, "autoUpdateItem", false, "Auto Update Item",
				new String[]{"&7&oUpdate the item with its config"}, Material.LEVER, false, false);
		resetSettings = new ListUncoloredStringFeature(this, "resetSettings", new ArrayList<>(), "Reset Settings",
				new String[]{"&7&oWhat the update puts back", "&7&oNAME, LORE"}, Material.PAPER, false, false, Optional.empty());
	}

	@Override
	public List<FeatureInterface> getFeatures() {
		return new ArrayList<>(List.of(autoUpdateItem, resetSettings));
	}

	public BooleanFeature getAutoUpdateItem() {
		return autoUpdateItem;
	}

	/** In the file's order; a name that is none is skipped. */
	public List<ResetSetting> getResetSettings() {
		List<ResetSetting> list = new ArrayList<>();
		for (String s : resetSettings.getValue()) {
			try {
				list.add(ResetSetting.valueOf(s.trim().toUpperCase()));
			} catch (IllegalArgumentException e) {
				// Not a reset setting: kept in the file as it is.
			}
		}
		return list;
	}

	@Override
	public AutoUpdateFeatures clone(FeatureParentInterface newParent) {
		return copyTo(new AutoUpdateFeatures(newParent));
	}
}
