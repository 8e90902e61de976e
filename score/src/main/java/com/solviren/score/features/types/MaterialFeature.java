/*
 * Binds the enum-based loading and saving to Bukkit's Material, so a name such as "stone" in the
 * file resolves to the STONE constant whatever its case.
 */
package com.solviren.score.features.types;

import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * A setting that holds a material.
 */
public class MaterialFeature extends EnumFeatureAbstract<Material, MaterialFeature> {

    public MaterialFeature(FeatureParentInterface parent, String name, Optional<Material> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(Material.class, parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    @Override
    public MaterialFeature clone(FeatureParentInterface newParent) {
        // Copies the current material into the clone rather than the first default.
        return new MaterialFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium());
    }
}
