/*
 * Holds one static switch, false until set, which any caller reads and changes through two static
 * accessors.
 */
package com.solviren.sevents.events;

public class BeforeDeathSettings {

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads.
     */
    private static volatile boolean ignoreCancelledDamage = false;

    public static boolean isIgnoreCancelledDamage() {
        return ignoreCancelledDamage;
    }

    public static void setIgnoreCancelledDamage(boolean ignoreCancelledDamage) {
        BeforeDeathSettings.ignoreCancelledDamage = ignoreCancelledDamage;
    }
}
