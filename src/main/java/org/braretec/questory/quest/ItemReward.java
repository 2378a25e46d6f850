/*
 * Reward of a number of items of one id, saved under "item" and "count". read keeps the current
 * value for any missing key, and Json.i narrows the count to int.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

public class ItemReward extends Reward {
    private String item;
    private int count;

    public ItemReward(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public String getItem() { return item; }
    public int getCount() { return count; }

    @Override public String getType() { return "item"; }
    /**
     * Shows the count before the item, so 4 and "minecraft:apple" give "4x minecraft:apple".
     */
    @Override public String getDisplayString() { return count + "x " + item; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("item", item);
        o.addProperty("count", count);
    }

    @Override
    protected void read(JsonObject o) {
        item = Json.str(o, "item", item);
        count = Json.i(o, "count", count);
    }
}
