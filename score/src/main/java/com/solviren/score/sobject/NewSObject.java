package com.solviren.score.sobject;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.activators.group.ActivatorsFeature;

import org.bukkit.Material;

/**
 * An object a plugin loads from its own YAML file (an item, a block...), known by its id: the top
 * of a tree of features, which it loads and saves at the root of its file.
 *
 * @param <T> the object's own type
 * @param <E> its editor
 * @param <M> its editor's manager
 */
public abstract class NewSObject<T, E, M> extends FeatureAbstract<T, T> implements FeatureParentInterface {

    /** With a parent: a copy edited in the editor, whose parent is the object it was made from. */
    protected NewSObject(FeatureParentInterface parent, String name, String editorName, String[] editorDescription,
                         Material editorMaterial) {
        super(parent, name, editorName, editorDescription, editorMaterial, false);
    }

    protected NewSObject(String name, String editorName, String[] editorDescription, Material editorMaterial) {
        this(null, name, editorName, editorDescription, editorMaterial);
    }

    public abstract String getId();

    public abstract ActivatorsFeature getActivators();
}
