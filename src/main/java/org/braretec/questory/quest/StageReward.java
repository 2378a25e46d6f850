/*
 * Reward carrying a stage name and a remove flag; both can be changed through setters and
 * round-trip through the "stage" and "remove" JSON fields.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Grants a GameStages stage, or removes it when remove is set. */
public class StageReward extends Reward {
    private String stage;
    private boolean remove;

    public StageReward(String stage, boolean remove) {
        this.stage = stage;
        this.remove = remove;
    }

    public String getStage() { return stage; }
    public boolean isRemove() { return remove; }
    public void setStage(String stage) { this.stage = stage; }
    public void setRemove(boolean remove) { this.remove = remove; }

    @Override public String getType() { return "stage"; }
    /**
     * e.g. "nether" with remove set shows "Remove stage nether", otherwise "Stage nether".
     */
    @Override public String getDisplayString() { return (remove ? "Remove stage " : "Stage ") + stage; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("stage", stage);
        o.addProperty("remove", remove);
    }

    @Override
    protected void read(JsonObject o) {
        stage = Json.str(o, "stage", stage);
        remove = Json.bool(o, "remove", remove);
    }
}
