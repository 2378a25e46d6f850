/*
 * Shared base that stores a name under nameKey and, when an amountKey is given, an amount under
 * that key as the target. Subclasses pass the verb, the keys and the starting values. describe
 * joins the verb and the name, so "Kill" and "minecraft:zombie" give "Kill minecraft:zombie".
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Base of the requirements identified by one name (item, entity, tag, ...), with an optional amount as target. */
abstract class NamedRequirement extends Requirement {
    private final String verb, nameKey, amountKey;
    protected String name;
    protected long amount;

    /** amountKey null: a yes/no requirement with target 1. */
    NamedRequirement(String verb, String nameKey, String name, String amountKey, long amount) {
        this.verb = verb;
        this.nameKey = nameKey;
        this.name = name;
        this.amountKey = amountKey;
        // For yes/no types the passed amount is ignored and the target is fixed at 1. For example,
        // DimensionRequirement passes 1 with a null amountKey.
        this.amount = amountKey == null ? 1 : amount;
    }

    @Override public long getTarget() { return amount; }
    @Override protected String subject() { return name; }
    @Override protected String describe() { return verb + " " + name; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty(nameKey, name);
        // Without an amountKey the amount is neither written nor read, so it always stays 1.
        if (amountKey != null) o.addProperty(amountKey, amount);
    }

    @Override
    protected void read(JsonObject o) {
        name = Json.str(o, nameKey, name);
        // A missing key keeps the current value, so the amount from the constructor survives a
        // partial object.
        if (amountKey != null) amount = Json.num(o, amountKey, amount);
    }
}
