package com.solviren.score.features.types;

import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.utils.emums.DetailedClick;

import org.bukkit.Material;

/**
 * A setting that holds the click an activator waits for.
 */
public class DetailedClickFeature extends EnumFeatureAbstract<DetailedClick, DetailedClickFeature> {

    public DetailedClickFeature(FeatureParentInterface parent, String name, Optional<DetailedClick> defaultValue, String editorName,
            String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(DetailedClick.class, parent, name, defaultValue, editorName, editorDescription, editorMaterial, requirePremium);
    }

    /** Whether the click is the one waited for; with none set, any click is. */
    public boolean verifClick(DetailedClick click) {
        return getValue().map(c -> c == click).orElse(true);
    }

    @Override
    public DetailedClickFeature clone(FeatureParentInterface newParent) {
        return new DetailedClickFeature(newParent, getName(), getValue(), getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium());
    }
}
