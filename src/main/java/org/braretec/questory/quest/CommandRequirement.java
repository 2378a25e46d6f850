/*
 * Requirement identified by a trigger id and a free-text description. Both values serve as the
 * base's subject and describe. write and read store them under "id" and "description", and read
 * keeps the current value for any missing key.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Satisfied by "/quest trigger <id>". */
public class CommandRequirement extends Requirement {
    private String id;
    private String description;

    public CommandRequirement(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() { return id; }
    public String getDescription() { return description; }

    @Override public String getType() { return "command"; }
    @Override protected String subject() { return id; }
    @Override protected String describe() { return description; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("id", id);
        o.addProperty("description", description);
    }

    @Override
    protected void read(JsonObject o) {
        id = Json.str(o, "id", id);
        description = Json.str(o, "description", description);
    }
}
