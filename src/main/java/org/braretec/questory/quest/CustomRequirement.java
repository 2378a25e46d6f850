/*
 * Counter requirement keyed by a trigger id. count is the target, and id and description feed
 * subject and describe. write and read store all three under "id", "description" and "count", and
 * each missing key keeps the current value.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Counted by "/quest trigger <id>": each trigger adds 1. */
public class CustomRequirement extends Requirement {
    private String id;
    private String description;
    private long count;

    public CustomRequirement(String id, String description, long count) {
        this.id = id;
        this.description = description;
        this.count = count;
    }

    public String getId() { return id; }
    public String getDescription() { return description; }
    public long getCount() { return count; }

    @Override public String getType() { return "custom"; }
    /**
     * The target is count itself, so count 3 gives target 3.
     */
    @Override public long getTarget() { return count; }
    @Override protected String subject() { return id; }
    @Override protected String describe() { return description; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("id", id);
        o.addProperty("description", description);
        o.addProperty("count", count);
    }

    @Override
    protected void read(JsonObject o) {
        id = Json.str(o, "id", id);
        description = Json.str(o, "description", description);
        count = Json.num(o, "count", count);
    }
}
