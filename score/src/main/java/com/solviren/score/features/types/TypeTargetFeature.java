/*
 * Binds the enum-based loading and saving to TypeTarget. The file names one of its constants in
 * any case, and an unknown name leaves the previous target in place with an error.
 */
package com.solviren.score.features.types;

import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.utils.emums.TypeTarget;

import org.bukkit.Material;

/**
 * A setting that holds what an activator's click must aim at (air, a block or either).
 */
public class TypeTargetFeature extends EnumFeatureAbstract<TypeTarget, TypeTargetFeature> {

    public TypeTargetFeature(FeatureParentInterface parent, String name, Optional<TypeTarget> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(TypeTarget.class, parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    @Override
    public TypeTargetFeature clone(FeatureParentInterface newParent) {
        // The clone starts from the current target, not the first default.
        return new TypeTargetFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium());
    }
}
