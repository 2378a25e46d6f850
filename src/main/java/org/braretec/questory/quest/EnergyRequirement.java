/*
 * Requirement with a fixed subject and a single long amount, which is both its target and its only
 * saved value, under "amount".
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Hold an amount of energy (FE). */
public class EnergyRequirement extends Requirement {
    private long amount;

    public EnergyRequirement(long amount) {
        this.amount = amount;
    }

    public long getAmount() { return amount; }

    @Override public String getType() { return "energy"; }
    @Override public long getTarget() { return amount; }
    /**
     * The subject is a constant, so every energy requirement returns the same subject whatever its
     * amount.
     */
    @Override protected String subject() { return "fe"; }
    @Override protected String describe() { return "Store energy (FE)"; }
    @Override protected void write(JsonObject o) { o.addProperty("amount", amount); }
    @Override protected void read(JsonObject o) { amount = Json.num(o, "amount", amount); }
}
