package com.solviren.score.features;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;

import com.solviren.score.menu.GUI;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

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

    /** The button: the editor name and the key, the description and the current value. */
    @Override
    @SuppressWarnings("unchecked")
    public Y initItemParentEditor(GUI gui, int slot) {
        String[] lore = Arrays.copyOf(editorDescription, editorDescription.length + 1);
        lore[editorDescription.length] = "&7Value: &e" + show(getValue());
        gui.createItem(editorMaterial, 1, slot, getEditorTitle(), false, false, lore);
        return (Y) this;
    }

    /** The name of the button; the key tells apart the entries of a list that share an editor name. */
    protected String getEditorTitle() {
        return "&e" + editorName + " - (" + name + ")";
    }

    /** Whether the button clicked (its name, with '&amp;' codes) is this feature's. */
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        return featureClicked.equals(getEditorTitle());
    }

    /**
     * A click on the button in the editor: what holds features opens its own editor; true when
     * the new value is to be typed in the chat.
     */
    public boolean clickParentEditor(Player player, ClickType click) {
        if (this instanceof FeatureParentInterface) {
            ((FeatureParentInterface) this).openEditor(player);
            return false;
        }
        return true;
    }

    /** Takes the value typed in the chat as the file would give it; the errors are returned. */
    public List<String> receiveMessage(String message) {
        return loadValue(message);
    }

    protected List<String> loadValue(Object value) {
        YamlConfiguration values = new YamlConfiguration();
        values.set(name, value);
        return load(null, values, true);
    }

    /**
     * This feature is an editor's copy: its value goes to the feature it was made from, the one of
     * the same key in the parent.
     */
    public void reload() {
        YamlConfiguration values = new YamlConfiguration();
        save(values);
        for (FeatureInterface f : parent.getFeatures()) {
            if (f != this && f.getClass() == getClass() && f.getName().equals(name)) {
                f.load(null, values, true);
                return;
            }
        }
    }

    /** The Back button: the editor of the parent. */
    public void openBackEditor(Player player) {
        parent.openEditor(player);
    }

    /** A value as a button shows it: what holds features lists their values, or the keys of those that hold features. */
    private static String show(Object value) {
        if (value instanceof Optional) {
            return ((Optional<?>) value).map(String::valueOf).orElse("none");
        }
        if (!(value instanceof FeatureParentInterface)) {
            return String.valueOf(value);
        }
        StringJoiner values = new StringJoiner(", ");
        for (FeatureInterface f : ((FeatureParentInterface) value).getFeatures()) {
            values.add(f.getValue() instanceof FeatureParentInterface ? f.getName() : f.getName() + "=" + show(f.getValue()));
        }
        return values.toString();
    }

    public void initAndUpdateItemParentEditor(GUI gui, int slot) {
        initItemParentEditor(gui, slot);
    }

    /** An error line that says which feature of which object it is about. */
    protected String error(String message) {
        return name + (parent == null ? "" : " " + parent.getParentInfo()) + ": " + message;
    }

    /**
     * True when the feature must keep its default because this is the free edition; another
     * value that the file sets anyway is reported.
     */
    protected boolean isLocked(ConfigurationSection section, boolean isPremiumLoading, List<String> errors) {
        if (!requirePremium || isPremiumLoading) {
            return false;
        }
        // The default as a save writes it (every save writes every feature) is no error.
        YamlConfiguration kept = new YamlConfiguration();
        save(kept);
        if (section.contains(name) && !Objects.equals(section.get(name), kept.get(name))) {
            errors.add(error("this option is only in the premium version, its default is kept"));
        }
        return true;
    }
}
