/*
 * Turns the arguments of the ei modification and console-modification subcommands into one pending
 * change to an executable item, either its usage count or a named variable, and applies it in run.
 * The constructor reads, in order, the update type, the target (usage or variable), the player
 * (looked up by name only in the console form), the slot and the value, then loads the item in
 * that slot. Any failure sends a message and returns early, leaving valid false. run does nothing
 * unless the constructor succeeded. Messages reach the player for modification and the server
 * console for console-modification.
 */
package com.solviren.executableitems.commands;

import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.score.utils.NTools;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.strings.StringConverter;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.VariableUpdateType;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.Nullable;

public class VariableModificationCommand {


    /**
     * Subcommand name, checked again by sendError and sendInfo to choose where each message goes.
     */
    private String command;
    private Player player;

    private VariableUpdateType type;
    private int slot;
    private String variableName;
    private String value;
    private ItemStack item;
    private ExecutableItemObject eiObject;
    /**
     * Holds the number typed for usage; run may add the current usage to it and cap it, and the
     * result becomes the stored usage.
     */
    private int usageModification;
    /**
     * Set true only on the constructor's last line; every early return and the catch leave it
     * false, and run checks it first.
     */
    private boolean valid;




    public VariableModificationCommand(String command,String[] args, @Nullable Player player) {
        this.command = command;
        // Needed so that early errors reach the player who typed the command
        this.player = player;
        // Generic form used for errors raised before the target is known; it is replaced later by
        // an exact template for the chosen form.
        String commandTemplate = "ei console-modification {set/modification} {usage/variable} ....";
        if(command.equals("modification")) commandTemplate = "ei modification {set/modification} {usage/variable} ....";
        try {
            int argIndex = 0;

            String typeStr = args[argIndex];
            if (typeStr.equalsIgnoreCase("set")) this.type = VariableUpdateType.SET;
            else if (typeStr.equalsIgnoreCase("modification")) this.type = VariableUpdateType.MODIFICATION;
            else {
                sendError(command, "&cThe update type is not valid (set or modification)! Try again. &8Command: &7"+commandTemplate);
                valid = false;
                return;
            }

            String what = args[++argIndex];

            // base of args
            int valueIndex = 0;
            // These indices fit the console layout, where args[2] is the player name: for example
            // "set variable Steve 0 myVar 10" gives slot 3, variable 4 and value 5.
            int slotIndex = 3;
            int variableIndex = 0;

            if(what.equalsIgnoreCase("variable")){
                variableIndex = 4;
                valueIndex = 5;
            }
            else if(what.equalsIgnoreCase("usage")) {
                this.variableName = "usage";
                valueIndex = 4;
            } else {
                sendError(command, "&cWhat you want update is not specified correctly (variable or usage)! Try again. &8Command: &7"+commandTemplate);
                valid = false;
                return;
            }

            if(command.equals("console-modification")){
                if(what.equalsIgnoreCase("usage")){
                    commandTemplate = "/ei console-modification "+typeStr+" usage {player} {slot} {value}";
                }
                else if(what.equalsIgnoreCase("variable")){
                    commandTemplate = "/ei console-modification "+typeStr+" variable {player} {slot} {variableName} {value}";
                }

                argIndex++;
                // Bukkit returns null for a name that is not online, which the null check below
                // turns into an error.
                player = Bukkit.getServer().getPlayer(args[argIndex]);
            }
            else{
                if(what.equalsIgnoreCase("usage")){
                    commandTemplate = "/ei modification "+typeStr+" usage {slot} {value}";
                }
                else if(what.equalsIgnoreCase("variable")){
                    commandTemplate = "/ei modification "+typeStr+" variable {slot} {variableName} {value}";
                }
            }

            // In the player form this checks the player passed in by the caller instead.
            if (player == null) {
                sendError(command, "&cThe player is not online ! Try again. &8Command: &7"+commandTemplate);
                valid = false;
                return;
            }
            this.player = player;

            // The player form has no name argument, so each index drops by one: "set usage 0 5"
            // reads slot from args[2] and value from args[3]. For usage the variable index becomes
            // -1 but is never read.
            if(command.equals("modification")){
                valueIndex--;
                slotIndex--;
                variableIndex--;
            }

            // variable or usage
            if (what.equalsIgnoreCase("variable")) {
                variableName = args[variableIndex];
            } 

            // A missing argument throws here and is handled by the catch with its generic message.
            String slotStr = args[slotIndex];
            if (!NTools.isNumber(slotStr)) {
                sendError(command, "&cThe slot " + slotStr + " is not a number ! Try again. &8Command: &7"+commandTemplate);
                valid = false;
                return;
            }
            slot = Integer.parseInt(slotStr);

            if (what.equalsIgnoreCase("usage")) {
                String usageStr = args[valueIndex];
                if (!NTools.isNumber(usageStr)) {
                    sendError(command, "&cThe usage " + usageStr + " is not a number ! Try again. &8Command: &7"+commandTemplate);
                    valid = false;
                    return;
                }
                usageModification = Integer.parseInt(usageStr);
            } else {
                // Checked up front so that a missing value gets its own message rather than the
                // catch's.
                if (args.length <= valueIndex) {
                    sendError(command, "&cThe value is not specified ! Try again. &8Command: &7"+commandTemplate);
                    valid = false;
                    return;
                }


                this.value = args[valueIndex];
                // Every argument after the value is joined with single spaces, so "hello big
                // world" arrives as one value.
                for (int i = valueIndex + 1; i < args.length; i++) {
                    value += " " + args[i];
                }
            }

            PlayerInventory inv = player.getInventory();
            item = inv.getItem(slot);
            // The slot may be empty or hold any item; the validity check rejects anything that is
            // not an executable item.
            eiObject = new ExecutableItemObject(item);
            if (!eiObject.isValid()) {
                sendError(command, "&cThe item in the slot " + slot + " is not an executable item ! Try again. &8Command: &7"+commandTemplate);
                valid = false;
                return;
            }
            eiObject.loadExecutableItemInfos();

        } catch (Exception e) {
            sendError(command, "&cAn error occurred while executing the command ! "
                    + "(Probably insufficient arguments) Try again. &8Command: &7"+commandTemplate);
            valid = false;
            return;
        }
        valid = true;
    }

    /**
     * Player-typed errors go to that player; console errors go to the server log as SEVERE with
     * colour codes stripped. Any other command name is silently ignored.
     */
    public void sendError(String command, String message) {
        if(command.equalsIgnoreCase("modification") && player != null)
            SendMessage.sendMessageNoPlch(player, message);
        else if (command.equalsIgnoreCase("console-modification"))
            Bukkit.getServer().getLogger().severe(StringConverter.decoloredString(message));
    }

    /**
     * Same routing as sendError, but console text goes through Utils.sendConsoleMsg with colour
     * codes kept.
     */
    public void sendInfo(String command, String message) {
        if(command.equalsIgnoreCase("modification") && player != null)
            SendMessage.sendMessageNoPlch(player, message);
        else if (command.equalsIgnoreCase("console-modification"))
            Utils.sendConsoleMsg(message);
    }

    public void run() {
        if (!valid) return;
        // The constructor sets this name only on the usage path.
        if(variableName.equals("usage")){
            switch (type) {
                case MODIFICATION:
                    // MODIFICATION treats the typed number as a delta: current usage 5 with input
                    // 3 gives 8. SET keeps the typed number as the new usage.
                    usageModification = usageModification + eiObject.getUsage();
                    break;
            }

            // Control the usage limit
            int usageLimit = eiObject.getConfig().getUsageLimit().getValue().get();
            // A limit of -1 means no limit. With a limit of 6, a result of 8 becomes 6. Only an
            // upper cap is applied here.
            if (usageModification > usageLimit && usageLimit != -1) {
                usageModification = usageLimit;
            }
            eiObject.setUsage(usageModification);

            eiObject.refresh(new ArrayList<>());
            sendInfo(command, "&bExecutableItems &aThe usage of the item in the slot &e" + slot + " &ahas been updated to &e" + usageModification + " &a!");

        } else {
            // A null result is reported as the item having no such variable that accepts the
            // value, and the item is then left unrefreshed.
            String newValue =  eiObject.updateVariable(variableName, value, type);
            if (newValue == null) {
                sendError(command, "&cThe item in the slot " + slot + " has no variable " + variableName + " that takes " + value + " ! Try again.");
                return;
            }
            eiObject.refresh(new ArrayList<>());
            sendInfo(command, "&bExecutableItems &aThe variable &e" + variableName + "&a of the item in the slot &e" + slot + " &ahas been updated to &e" + newValue + " &a!");
        }
    }
}
