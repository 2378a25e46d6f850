/*
 * Counted requirement whose name is a tag, saved under "tag", with the target under "count". The
 * name is stored as given, with the "#" included.
 */
package org.braretec.questory.quest;

/** Have count of items of a tag, given with a leading "#". */
public class ItemTagRequirement extends NamedRequirement {
    public ItemTagRequirement(String tag, int count) {
        super("Collect", "tag", tag, "count", count);
    }

    public String getTag() { return name; }
    public int getCount() { return (int) amount; }
    @Override public String getType() { return "item_tag"; }
}
