/*
 * Counted requirement: the fluid id is saved under "fluid" and the long target under "amount". It
 * is described as "Collect mB of <id>".
 */
package org.braretec.questory.quest;

/** Hold an amount (mB) of a fluid. */
public class FluidRequirement extends NamedRequirement {
    public FluidRequirement(String fluidId, long amount) {
        super("Collect mB of", "fluid", fluidId, "amount", amount);
    }

    public String getFluidId() { return name; }
    public long getAmount() { return amount; }
    @Override public String getType() { return "fluid"; }
}
