package com.solviren.score.features.types.list;

import java.util.List;

import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * A list of damage causes, by their names.
 * The last argument of the constructor is not used by loading or saving.
 */
public class ListDamageCauseFeature extends ListFeatureAbstract<ListDamageCauseFeature> {

    public ListDamageCauseFeature(FeatureParentInterface parent, String name, List<String> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium, boolean unused) {
        super(parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    /** Empty, any cause; else one in the list, the case aside. */
    public boolean verifCause(String cause) {
        return getValue().isEmpty() || getValue().stream().anyMatch(n -> n.equalsIgnoreCase(cause));
    }

    @Override
    public ListDamageCauseFeature clone(FeatureParentInterface newParent) {
        return new ListDamageCauseFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium(), false);
    }
}
