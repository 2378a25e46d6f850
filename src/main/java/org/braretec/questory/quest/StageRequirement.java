/*
 * Yes/no requirement on a stage name, kept in the name field inherited from NamedRequirement,
 * which getStage and setStage both use.
 */
package org.braretec.questory.quest;

/** Have a GameStages stage. */
public class StageRequirement extends NamedRequirement {
    public StageRequirement(String stage) {
        super("Stage", "stage", stage, null, 1);
    }

    public String getStage() { return name; }
    public void setStage(String stage) { name = stage; }
    @Override public String getType() { return "stage"; }
}
