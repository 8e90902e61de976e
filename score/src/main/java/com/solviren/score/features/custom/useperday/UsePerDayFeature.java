package com.solviren.score.features.custom.useperday;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.SCore;
import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * How many times a day a player may use an object or an activator (-1: no limit), counted under
 * the id given at construction, e.g. "sword" or "sword&gt;activator0". The uses of the day are
 * kept in SCore's usePerDay.yml, so a restart does not give them back.
 */
public class UsePerDayFeature extends FeatureGroupAbstract<UsePerDayFeature> {

    private final String id;
    private final IntegerFeature maxUsePerDay;
    private final ColoredStringFeature maxUsePerDayMsg;
    /** By id and player: the day and that day's uses, e.g. "2026-11-01 3". */
    private static YamlConfiguration uses;

    public UsePerDayFeature(FeatureParentInterface parent, String id) {
        super(parent, "usePerDay", "Use per day", new String[]{"&7&oHow many times a day it can be used"}, Material.CLOCK, false);
        this.id = id;
        this.maxUsePerDay = new IntegerFeature(this, "maxUsePerDay", Optional.of(-1), "Max use per day",
                new String[]{"&7&oThe uses per day of a player", "&a-1 &7&o= no limit"}, Material.CLOCK, false);
        maxUsePerDayMsg = new ColoredStringFeature(this, "maxUsePerDayMsg", Optional.of("&cYou can use it only %max_use_per_day% times a day!"),
                "Max use per day message", new String[]{"&7&oSent when the day's uses are used up"}, Material.PAPER, false, false);
    }

    public IntegerFeature getMaxUsePerDay() {
        return maxUsePerDay;
    }

    /** Whether the player may use it once more today; if not, the player is told so. */
    public boolean verify(Player p, Event e, StringPlaceholder sp) {
        int max = maxUsePerDay.getValue().orElse(-1);
        if (max < 0 || usesToday(p) < max) {
            return true;
        }
        SendMessage.sendMessageNoPlch(p, sp.replacePlaceholder(maxUsePerDayMsg.getValue().orElse("").replace("%max_use_per_day%", String.valueOf(max))));
        return false;
    }

    /** Counts a use of the player today. */
    public void incrementUsage(Player p) {
        if (maxUsePerDay.getValue().orElse(-1) < 0) {
            return;
        }
        uses().set(key(p), LocalDate.now() + " " + (usesToday(p) + 1));
        try {
            uses.save(file());
        } catch (IOException ex) {
            SCore.plugin.getLogger().warning("Couldn't save the uses per day: " + ex.getMessage());
        }
    }

    private int usesToday(Player p) {
        String[] day = uses().getString(key(p), "").split(" ");
        return day[0].equals(LocalDate.now().toString()) ? Integer.parseInt(day[1]) : 0;
    }

    private String key(Player p) {
        return id + ">" + p.getUniqueId();
    }

    private static File file() {
        return new File(SCore.dataFolder, "usePerDay.yml");
    }

    private static YamlConfiguration uses() {
        if (uses == null) {
            uses = YamlConfiguration.loadConfiguration(file());
        }
        return uses;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(maxUsePerDay, maxUsePerDayMsg));
    }

    @Override
    public UsePerDayFeature clone(FeatureParentInterface newParent) {
        return copyTo(new UsePerDayFeature(newParent, id));
    }
}
