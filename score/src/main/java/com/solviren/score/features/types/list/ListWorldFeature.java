package com.solviren.score.features.types.list;

import java.util.List;

import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * A list of world names.
 * The last argument of the constructor is not used by loading or saving.
 */
public class ListWorldFeature extends ListFeatureAbstract<ListWorldFeature> {

    public ListWorldFeature(FeatureParentInterface parent, String name, List<String> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium, boolean unused) {
        super(parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    @Override
    public ListWorldFeature clone(FeatureParentInterface newParent) {
        return new ListWorldFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium(), false);
    }
}
