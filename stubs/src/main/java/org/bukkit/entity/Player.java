// Stand-in for the Bukkit API's Player: a player joined through the stand-in server's console;
// what the player is sent is printed as "[NAME] text", clickable parts followed by their action;
// a dialog shown to the player is printed too, and stays open until answered or closed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

import io.papermc.paper.dialog.Dialog;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.dialog.DialogLike;
import net.md_5.bungee.api.chat.BaseComponent;
import standin.Chat;
import standin.Dialogs;

public class Player extends HumanEntity implements CommandSender, Audience {

    private final String name;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean online = true;
    private int level;
    private final Spigot spigot = new Spigot();
    private Dialog dialog;

    public Player(String name, boolean op, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            Bukkit.getServer().getOutput().print("[" + name + "] " + line);
        }
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A permission set on the player wins; otherwise its plugin.yml default decides. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase());
        return set != null ? set : Bukkit.getPluginManager().getPermissionDefault(permission.toLowerCase()).getValue(op);
    }

    /** Stand-in only: sets a permission, as a permissions plugin would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission.toLowerCase(), value);
    }

    @Deprecated
    public org.bukkit.inventory.ItemStack getItemInHand() {
        return getInventory().getItemInMainHand();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Sends the inventory to the client again: the stand-in's console reads it as it is. */
    public void updateInventory() {
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /** Paper's: shows the dialog in place of any open one. */
    @Override
    public void showDialog(DialogLike dialog) {
        this.dialog = (Dialog) dialog;
        Dialogs.print(this, this.dialog);
    }

    @Override
    public void closeDialog() {
        dialog = null;
    }

    /** Stand-in only: the dialog the player has open, or null. */
    public Dialog getDialog() {
        return dialog;
    }

    public Spigot spigot() {
        return spigot;
    }

    /** The Spigot part of the player: chat components. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(Chat.describe(components));
        }
    }
}
