package com.solviren.score.features.custom.commands.entity;

import java.util.ArrayList;

import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.commands.runnable.CommandsHandler;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListFeatureAbstract;

import org.bukkit.Material;

/**
 * Commands an activator runs about the entity the event targets, one line each, with the run's placeholders.
 */
public class EntityCommandsFeature extends ListFeatureAbstract<EntityCommandsFeature> {

    public EntityCommandsFeature(FeatureParentInterface parent, String name, String editorName, String[] editorDescription,
            Material editorMaterial, boolean requirePremium) {
        super(parent, name, new ArrayList<>(), editorName, editorDescription, editorMaterial, requirePremium);
    }

    /** Runs the commands as the console; the name is the object's. */
    public void runCommands(ActionInfo aInfo, String name) {
        CommandsHandler.getInstance().runCommands(getValue(), aInfo);
    }

    @Override
    public EntityCommandsFeature clone(FeatureParentInterface newParent) {
        EntityCommandsFeature clone = new EntityCommandsFeature(newParent, getName(), getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium());
        clone.setValue(new ArrayList<>(getValue()));
        return clone;
    }
}
