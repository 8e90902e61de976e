/*
 * Holds an executable item's activator conditions: a confirmation switch and its message as child
 * features, while verifConditions accepts every call whatever it is given. getFeatures names only
 * these two as children, and the getters read their values.
 */
package com.solviren.score.features.custom.conditions.customei.parent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.utils.messages.SendMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * The conditions of an executable item's activator, and whether a use must be confirmed by a
 * second one. No single condition is known yet: the section's other keys are kept as the file
 * has them, and the conditions are met.
 */
public class CustomEIConditionsFeature extends FeatureGroupAbstract<CustomEIConditionsFeature> {

    private final BooleanFeature needConfirmation;
    private final ColoredStringFeature needConfirmationMessage;

    public CustomEIConditionsFeature(FeatureParentInterface parent, String name, String editorName, String[] editorDescription) {
        // Name and editor texts come from the caller, so the same group can sit under different
        // keys; premium is always off for it.
        super(parent, name, editorName, editorDescription, Material.ANVIL, false);
        // Off by default, so a use needs no confirmation unless the file turns it on.
        needConfirmation = new BooleanFeature(this, "needConfirmation", false, "Need confirmation",
                new String[]{"&7&oA use must be confirmed by a second one"}, Material.LEVER, false, false);
        // A default message is set, so a file without this key still has one.
        needConfirmationMessage = new ColoredStringFeature(this, "needConfirmationMessage",
                Optional.of("&eUse it again to confirm"), "Confirmation message", new String[]{"&7&oSent at the first use"},
                Material.PAPER, false, false);
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(needConfirmation, needConfirmationMessage));
    }

    /**
     * Returns true for any input, since none of its arguments is read.
     */
    public boolean verifConditions(Player p, ItemStack item, Optional<Player> launcher, SendMessage sm, Event e) {
        return true;
    }

    public boolean isNeedConfirmation() {
        return needConfirmation.getValue();
    }

    public String getNeedConfirmationMessage() {
        // Gives an empty string when the Optional holds no message.
        return needConfirmationMessage.getValue().orElse("");
    }

    @Override
    public CustomEIConditionsFeature clone(FeatureParentInterface newParent) {
        // Rebuilt from this group's name and editor texts, so the copy sits under the same key on
        // the new parent.
        return copyTo(new CustomEIConditionsFeature(newParent, getName(), getEditorName(), getEditorDescription()));
    }
}
