/*
 * Yes/no requirement on a structure id kept in the inherited name field, with a fixed target of 1
 * and no setter for the id.
 */
package org.braretec.questory.quest;

/** Stand inside a structure. */
public class StructureRequirement extends NamedRequirement {
    public StructureRequirement(String structureId) {
        super("Find", "structure", structureId, null, 1);
    }

    public String getStructureId() { return name; }
    @Override public String getType() { return "structure"; }
}
