/*
 * Defines a requirement to craft a count of one item, typed "crafting". The getters read the item
 * and count back from the inherited name and amount fields.
 */
package org.braretec.questory.quest;

/** Craft count of an item. */
public class CraftingRequirement extends NamedRequirement {
    public CraftingRequirement(String item, int count) {
        super("Craft", "item", item, "count", count);
    }

    public String getItem() { return name; }
    public int getCount() { return (int) amount; }
    @Override public String getType() { return "crafting"; }
}
