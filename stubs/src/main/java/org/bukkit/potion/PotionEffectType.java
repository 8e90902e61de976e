// Stand-in for the Bukkit API's PotionEffectType: a kind of potion effect, known by its name.
package org.bukkit.potion;

public class PotionEffectType {

    private final String name;

    public PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
