package com.solviren.score.features.custom.activators.activator;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.sobject.HigherFormSObject;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;

/**
 * One activator of an object: the option that sets it off and the features it checks and runs,
 * loaded from the section of its id under the object's "activators".
 *
 * @param <T> the activator's own type
 * @param <E> its editor
 * @param <M> its editor's manager
 */
public abstract class NewSActivator<T, E, M> extends FeatureAbstract<T, T> implements FeatureParentInterface {

    private final String id;

    protected NewSActivator(SPlugin sPlugin, FeatureParentInterface parent, String id) {
        super(parent, id, "Activator", new String[]{"&7&oAn activator of the object"}, Material.BEACON, false);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The id of the object that has the activator; "" when it has none. */
    public abstract String getParentObjectId();

    public abstract SOption getOption();

    /** Runs the activator on the object in play, for the event described by the event info. */
    public abstract void run(HigherFormSObject object, EventInfo eventInfo);

    /** A new activator of the same kind, under the parent: how an object builds the activators of its file. */
    public abstract NewSActivator getBuilderInstance(FeatureParentInterface parent, String id);

    /** The same activator, or a copy of it (same id in the same object), such as a reload or the editor makes. */
    public boolean isEqualsOrAClone(NewSActivator other) {
        return this == other || other != null && id.equals(other.getId()) && getParentObjectId().equals(other.getParentObjectId());
    }
}
