// Stand-in for the Bukkit API's PermissionDefault: who has a permission nobody set.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    /** Reads plugin.yml's default word; unknown words give OP, as on the host. */
    public static PermissionDefault of(Object word) {
        String w = word == null ? "op" : word.toString().toLowerCase().replace("-", "").replace("_", "");
        switch (w) {
            case "true":
                return TRUE;
            case "false":
                return FALSE;
            case "notop":
            case "!op":
                return NOT_OP;
            default:
                return OP;
        }
    }

    public boolean getValue(boolean op) {
        return this == TRUE || this == OP && op || this == NOT_OP && !op;
    }
}
