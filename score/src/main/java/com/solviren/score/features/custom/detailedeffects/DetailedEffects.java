/*
 * Filters an activator by potion effect: it holds a list of names, and isValid accepts any effect
 * when the list is empty or when one name matches.
 */
package com.solviren.score.features.custom.detailedeffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.potion.PotionEffectType;

/**
 * The potion effects an activator works on, by their names; empty, all effects.
 */
public class DetailedEffects extends FeatureGroupAbstract<DetailedEffects> {

    /**
     * Empty by default, so a new activator reacts to every effect.
     */
    private final ListUncoloredStringFeature effects;

    public DetailedEffects(FeatureParentInterface parent) {
        super(parent, "detailedEffects", "Detailed Effects", new String[]{"&7&oThe effects it works on", "&7&oempty = all effects"},
                Material.POTION, false);
        effects = new ListUncoloredStringFeature(this, "effects", new ArrayList<>(), "Effects",
                new String[]{"&7&oThe effect names"}, Material.POTION, false, false, Optional.empty());
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(effects));
    }

    public boolean isValid(PotionEffectType type, Optional<Player> player, Event e, StringPlaceholder sp) {
        // Compared, ignoring case, with the type's getName, so speed matches a type named SPEED; a
        // name that matches no type is never met, and it raises no error.
        return effects.getValue().isEmpty() || effects.getValue().stream().anyMatch(n -> n.equalsIgnoreCase(type.getName()));
    }

    @Override
    public DetailedEffects clone(FeatureParentInterface newParent) {
        return copyTo(new DetailedEffects(newParent));
    }
}
