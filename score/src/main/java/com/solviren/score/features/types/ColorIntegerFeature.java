/*
 * Reuses the whole-number loading, saving and optional value of IntegerFeature unchanged. Its one
 * addition is a clone that keeps this type, so copies made for an editor stay colour settings.
 */
package com.solviren.score.features.types;

import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * A colour given as one whole number (0xRRGGBB), e.g. the colour of leather armour.
 */
public class ColorIntegerFeature extends IntegerFeature {

    public ColorIntegerFeature(FeatureParentInterface parent, String name, Optional<Integer> defaultValue, String editorName,
                               String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    @Override
    public ColorIntegerFeature clone(FeatureParentInterface newParent) {
        // Takes getValue(), so the clone holds the current colour and not the constructor's
        // default.
        return new ColorIntegerFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium());
    }
}
