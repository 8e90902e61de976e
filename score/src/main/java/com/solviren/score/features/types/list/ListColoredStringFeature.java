package com.solviren.score.features.types.list;

import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * A list of texts shown to players, with their '&amp;' colour codes.
 * The last two arguments of the constructor are not used by loading or saving.
 */
public class ListColoredStringFeature extends ListFeatureAbstract<ListColoredStringFeature> {

    public ListColoredStringFeature(FeatureParentInterface parent, String name, List<String> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium, boolean unused, Optional<?> unused2) {
        super(parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    @Override
    public ListColoredStringFeature clone(FeatureParentInterface newParent) {
        return new ListColoredStringFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium(), false, Optional.empty());
    }
}
