package com.solviren.score.features.editor;

import com.solviren.score.menu.GUI;

/**
 * The editor of an object or a group of features: a chest menu with a button per feature.
 *
 * @param <T> what it edits
 */
public abstract class FeatureEditorInterface<T> extends GUI {

    protected FeatureEditorInterface(String name, int size) {
        super(name, size);
    }

    /** What is edited: a copy, which a save writes back. */
    public abstract T getParent();

    /** Draws the buttons. */
    public abstract void load();
}
