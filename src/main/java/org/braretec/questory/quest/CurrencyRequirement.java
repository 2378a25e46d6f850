/*
 * Defines a requirement to hold an amount of one currency, typed "currency". The getters read the
 * currency id and amount back from the inherited name and amount fields.
 */
package org.braretec.questory.quest;

/** Have an amount of a currency. */
public class CurrencyRequirement extends NamedRequirement {
    public CurrencyRequirement(String currencyId, long amount) {
        super("Have", "currency", currencyId, "amount", amount);
    }

    public String getCurrencyId() { return name; }
    public long getAmount() { return amount; }
    @Override public String getType() { return "currency"; }
}
