/*
 * Holds a command and an optional label for a reward, saved under "command" and "displayName".
 * read keeps the current value for any missing key, so fields set by the constructor survive a
 * partial object.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** A server command run on claim; "{player}" stands for the player name. */
public class CommandReward extends Reward {
    private String command;
    private String displayName;

    public CommandReward(String command, String displayName) {
        this.command = command;
        this.displayName = displayName;
    }

    public String getCommand() { return command; }
    public String getDisplayName() { return displayName; }

    @Override public String getType() { return "command"; }
    /**
     * A blank label falls back to the raw command. For example, displayName "" or "  " shows the
     * command text itself.
     */
    @Override public String getDisplayString() { return displayName.isBlank() ? command : displayName; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("command", command);
        o.addProperty("displayName", displayName);
    }

    @Override
    protected void read(JsonObject o) {
        command = Json.str(o, "command", command);
        displayName = Json.str(o, "displayName", displayName);
    }
}
