/*
 * Counted requirement: the entity type id is saved under "entity" and the target under "count". It
 * is described as "Kill <id>", and getCount narrows the long target to int.
 */
package org.braretec.questory.quest;

/** Kill count entities of a type. */
public class EntityKillRequirement extends NamedRequirement {
    public EntityKillRequirement(String entity, int count) {
        super("Kill", "entity", entity, "count", count);
    }

    public String getEntity() { return name; }
    public int getCount() { return (int) amount; }
    @Override public String getType() { return "kill"; }
}
