/*
 * Requirement whose target is the configured amount, counted as points or as levels. Only the
 * levels flag goes into the subject. Two XP requirements of the same kind in one quest therefore
 * share the key "xp:points" or "xp:levels" and one progress value. An amount of 0 counts as
 * complete with no progress stored, since 0 >= 0.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Have an amount of experience points, or levels. */
public class XpRequirement extends Requirement {
    private long amount;
    private boolean levels;

    public XpRequirement(long amount, boolean levels) {
        this.amount = amount;
        this.levels = levels;
    }

    public long getAmount() { return amount; }
    public boolean isLevels() { return levels; }
    public void setAmount(long amount) { this.amount = amount; }
    public void setLevels(boolean levels) { this.levels = levels; }

    @Override public String getType() { return "xp"; }
    /**
     * Replaces the inherited target of 1, e.g. 500 points with 120 stored shows "Collect XP:
     * 120/500".
     */
    @Override public long getTarget() { return amount; }
    @Override protected String subject() { return levels ? "levels" : "points"; }
    @Override protected String describe() { return levels ? "Reach XP levels" : "Collect XP"; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("amount", amount);
        o.addProperty("levels", levels);
    }

    @Override
    protected void read(JsonObject o) {
        amount = Json.num(o, "amount", amount);
        levels = Json.bool(o, "levels", levels);
    }
}
