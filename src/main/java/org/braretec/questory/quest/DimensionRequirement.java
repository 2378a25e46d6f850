/*
 * Yes/no requirement with target 1. The dimension id is saved under "dimension" and described as
 * "Enter <id>".
 */
package org.braretec.questory.quest;

/** Be in a dimension. */
public class DimensionRequirement extends NamedRequirement {
    public DimensionRequirement(String dimensionId) {
        super("Enter", "dimension", dimensionId, null, 1);
    }

    public String getDimensionId() { return name; }
    @Override public String getType() { return "dimension"; }
}
