package com.solviren.score.features;

import java.util.Arrays;
import java.util.List;

import com.solviren.score.menu.GUI;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The common part of a feature: its parent, its key and how the editor shows it. A premium
 * feature keeps its default in the free edition.
 */
public abstract class FeatureAbstract<T, Y> implements FeatureInterface<T, Y> {

    private final FeatureParentInterface parent;
    private final String name;
    private final String editorName;
    private final String[] editorDescription;
    private final Material editorMaterial;
    private final boolean requirePremium;

    protected FeatureAbstract(FeatureParentInterface parent, String name, String editorName, String[] editorDescription,
                              Material editorMaterial, boolean requirePremium) {
        this.parent = parent;
        this.name = name;
        this.editorName = editorName;
        this.editorDescription = editorDescription;
        this.editorMaterial = editorMaterial;
        this.requirePremium = requirePremium;
    }

    public FeatureParentInterface getParent() {
        return parent;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getEditorName() {
        return editorName;
    }

    public String[] getEditorDescription() {
        return editorDescription;
    }

    public Material getEditorMaterial() {
        return editorMaterial;
    }

    public boolean isRequirePremium() {
        return requirePremium;
    }

    /** The button: the editor name, the description and the current value. */
    @Override
    @SuppressWarnings("unchecked")
    public Y initItemParentEditor(GUI gui, int slot) {
        String[] lore = Arrays.copyOf(editorDescription, editorDescription.length + 1);
        lore[editorDescription.length] = "&7Value: &e" + getValue();
        gui.createItem(editorMaterial, 1, slot, "&e" + editorName, false, false, lore);
        return (Y) this;
    }

    public void initAndUpdateItemParentEditor(GUI gui, int slot) {
        initItemParentEditor(gui, slot);
    }

    /** An error line that says which feature of which object it is about. */
    protected String error(String message) {
        return name + (parent == null ? "" : " " + parent.getParentInfo()) + ": " + message;
    }

    /**
     * True when the feature must keep its default because this is the free edition; a value
     * that the file sets anyway is reported.
     */
    protected boolean isLocked(ConfigurationSection section, boolean isPremiumLoading, List<String> errors) {
        if (!requirePremium || isPremiumLoading) {
            return false;
        }
        if (section.contains(name)) {
            errors.add(error("this option is only in the premium version, its default is kept"));
        }
        return true;
    }
}
