package com.solviren.executableitems.features.recognition;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListFeatureAbstract;

import java.util.List;

import org.bukkit.Material;

/**
 * The ways a stack that was not built by the plugin is still taken for the item (see
 * {@link Recognition}); empty, only the stacks it built are.
 */
public class ListRecognitionFeature extends ListFeatureAbstract<ListRecognitionFeature> {

	public ListRecognitionFeature(FeatureParentInterface parent, String name, List<String> defaultValue, String editorName,
			String[] editorDescription, Material editorMaterial, boolean requirePremium) {
		super(parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
	}

	/** True when the item is only recognised by the data of the stacks it built. */
	public boolean isClassicRecognition() {
		return getValue().isEmpty();
	}

	@Override
	public ListRecognitionFeature clone(FeatureParentInterface newParent) {
		return new ListRecognitionFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(),
				getEditorMaterial(), isRequirePremium());
	}
}
