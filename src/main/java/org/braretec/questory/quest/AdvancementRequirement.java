/*
 * Yes/no requirement with target 1. The advancement id is the stored name, saved under
 * "advancement".
 */
package org.braretec.questory.quest;

/** Have an advancement. */
public class AdvancementRequirement extends NamedRequirement {
    public AdvancementRequirement(String advancement) {
        super("Advancement", "advancement", advancement, null, 1);
    }

    public String getAdvancement() { return name; }
    @Override public String getType() { return "advancement"; }
}
