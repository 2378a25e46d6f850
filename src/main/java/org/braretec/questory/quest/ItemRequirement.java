/*
 * Counted item requirement that adds a consume flag to the base name and count. write and read
 * call the base first, so the base handles "item" and "count" and this class handles only
 * "consume".
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Have count of an item in the inventory; optionally taken on claim. */
public class ItemRequirement extends NamedRequirement {
    /**
     * The flag is false by default, and a missing "consume" key keeps the current value.
     */
    private boolean consume;

    public ItemRequirement(String item, int count) {
        super("Collect", "item", item, "count", count);
    }

    public String getItem() { return name; }
    public int getCount() { return (int) amount; }
    public boolean shouldConsume() { return consume; }
    public void setConsume(boolean consume) { this.consume = consume; }

    @Override public String getType() { return "item"; }

    @Override
    protected void write(JsonObject o) {
        super.write(o);
        o.addProperty("consume", consume);
    }

    @Override
    protected void read(JsonObject o) {
        super.read(o);
        consume = Json.bool(o, "consume", consume);
    }
}
