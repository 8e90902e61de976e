package com.solviren.score.features.editor;

import com.solviren.score.features.FeatureGroupAbstract;

/**
 * The editor of a group of features (or of a list of entries): a button per feature, drawn from
 * the copy of the group it edits.
 */
public class FeatureGroupEditor extends FeatureEditorInterface<FeatureGroupAbstract<?>> {

    /** Opens the groups' editors. */
    public static final FeatureEditorManagerAbstract<FeatureGroupEditor, FeatureGroupAbstract<?>> MANAGER =
            new FeatureEditorManagerAbstract<>() {
                @Override
                public FeatureGroupEditor buildEditor(FeatureGroupAbstract<?> group) {
                    return new FeatureGroupEditor(group);
                }
            };

    private final FeatureGroupAbstract<?> group;

    public FeatureGroupEditor(FeatureGroupAbstract<?> group) {
        super("&l" + group.getEditorName() + " Editor", 54);
        // Edits go to a copy under the same parent, which Save gives back to the group.
        this.group = (FeatureGroupAbstract<?>) group.clone(group.getParent());
        load();
    }

    @Override
    public void load() {
        load(group.getFeatures());
    }

    @Override
    public FeatureGroupAbstract<?> getParent() {
        return group;
    }
}
