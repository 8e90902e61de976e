package com.solviren.score.features.types.list;

import java.util.List;

import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;
import org.bukkit.entity.Entity;

/**
 * A list of entity types, by their names.
 * The last argument of the constructor is not used by loading or saving.
 */
public class ListDetailedEntityFeature extends ListFeatureAbstract<ListDetailedEntityFeature> {

    public ListDetailedEntityFeature(FeatureParentInterface parent, String name, List<String> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium, boolean unused) {
        super(parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    /** Empty, any entity; else one whose name is in the list, the case aside. */
    public boolean isValidEntity(Entity entity) {
        return getValue().isEmpty() || getValue().stream().anyMatch(n -> n.equalsIgnoreCase(entity.getName()));
    }

    @Override
    public ListDetailedEntityFeature clone(FeatureParentInterface newParent) {
        return new ListDetailedEntityFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium(), false);
    }
}
