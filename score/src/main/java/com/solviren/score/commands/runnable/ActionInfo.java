package com.solviren.score.commands.runnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.solviren.score.features.custom.detailedblocks.DetailedBlocks;
import com.solviren.score.sobject.HigherFormSObject;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

/**
 * What the commands of one run of an activator are run with: the object's name, the
 * placeholders, who launched them, who receives them and the target of the event.
 */
public class ActionInfo implements Cloneable {

    private final String name;
    private final StringPlaceholder sp;
    private int slot;
    private HigherFormSObject executableItem;
    private DetailedBlocks detailedBlocks;
    private boolean eventFromCustomBreakCommand;
    /** The commands' output is not shown in the console. */
    private boolean silenceOutput;
    private UUID launcherUUID;
    private UUID receiverUUID;
    private Optional<Vector> velocity = Optional.empty();
    private Block block;
    private String oldBlockMaterialName;
    private UUID entityUUID;
    /** Who is told each command that runs (the players and console in debug mode). */
    private List<CommandSender> debugers = new ArrayList<>();

    public ActionInfo(String name, StringPlaceholder sp) {
        this.name = name;
        this.sp = sp;
    }

    /** A copy whose receiver and debuggers can be changed apart; the placeholders are shared. */
    @Override
    public ActionInfo clone() {
        try {
            ActionInfo clone = (ActionInfo) super.clone();
            clone.debugers = new ArrayList<>(debugers);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public StringPlaceholder getSp() {
        return sp;
    }

    public List<CommandSender> getDebugers() {
        return debugers;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setExecutableItem(HigherFormSObject executableItem) {
        this.executableItem = executableItem;
    }

    public void setDetailedBlocks(DetailedBlocks detailedBlocks) {
        this.detailedBlocks = detailedBlocks;
    }

    public void setEventFromCustomBreakCommand(boolean eventFromCustomBreakCommand) {
        this.eventFromCustomBreakCommand = eventFromCustomBreakCommand;
    }

    public void setSilenceOutput(boolean silenceOutput) {
        this.silenceOutput = silenceOutput;
    }

    public UUID getLauncherUUID() {
        return launcherUUID;
    }

    public void setLauncherUUID(UUID launcherUUID) {
        this.launcherUUID = launcherUUID;
    }

    public UUID getReceiverUUID() {
        return receiverUUID;
    }

    public void setReceiverUUID(UUID receiverUUID) {
        this.receiverUUID = receiverUUID;
    }

    public void setVelocity(Optional<Vector> velocity) {
        this.velocity = velocity;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public void setOldBlockMaterialName(String oldBlockMaterialName) {
        this.oldBlockMaterialName = oldBlockMaterialName;
    }

    public void setEntityUUID(UUID entityUUID) {
        this.entityUUID = entityUUID;
    }
}
