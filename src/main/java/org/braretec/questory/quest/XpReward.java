/*
 * Reward of an int amount of experience, as points or levels by the flag; both fields round-trip
 * through "amount" and "levels", and there are no setters.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

public class XpReward extends Reward {
    private int amount;
    private boolean levels;

    public XpReward(int amount, boolean levels) {
        this.amount = amount;
        this.levels = levels;
    }

    public int getAmount() { return amount; }
    public boolean isLevels() { return levels; }

    @Override public String getType() { return "xp"; }
    /**
     * e.g. 30 with levels set shows "30 XP levels", otherwise "30 XP".
     */
    @Override public String getDisplayString() { return amount + (levels ? " XP levels" : " XP"); }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("amount", amount);
        o.addProperty("levels", levels);
    }

    @Override
    protected void read(JsonObject o) {
        amount = Json.i(o, "amount", amount);
        levels = Json.bool(o, "levels", levels);
    }
}
