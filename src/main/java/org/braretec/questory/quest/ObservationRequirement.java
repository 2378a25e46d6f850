/*
 * Requirement to watch a target for some time. It stores the target id under "target", the kind
 * under "targetKind" and the duration under "ticks", and the tick count is also its target. read
 * keeps the current value for any missing key.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Look at an entity or block (targetKind "entity" or "block") for a number of ticks. */
public class ObservationRequirement extends Requirement {
    private String targetId;
    private String targetKind;
    private int ticks;

    public ObservationRequirement(String targetId, String targetKind, int ticks) {
        this.targetId = targetId;
        this.targetKind = targetKind;
        this.ticks = ticks;
    }

    public String getTargetId() { return targetId; }
    public String getTargetKind() { return targetKind; }

    @Override public String getType() { return "observation"; }
    @Override public long getTarget() { return ticks; }
    /**
     * The subject includes the kind, so kind "block" and id "minecraft:stone" give
     * "block:minecraft:stone", and an entity and a block with the same id produce different
     * subjects.
     */
    @Override protected String subject() { return targetKind + ":" + targetId; }
    /**
     * The description omits both the kind and the tick count.
     */
    @Override protected String describe() { return "Observe " + targetId; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("target", targetId);
        o.addProperty("targetKind", targetKind);
        o.addProperty("ticks", ticks);
    }

    @Override
    protected void read(JsonObject o) {
        targetId = Json.str(o, "target", targetId);
        targetKind = Json.str(o, "targetKind", targetKind);
        ticks = Json.i(o, "ticks", ticks);
    }
}
