/*
 * Reward of an amount of one currency, saved under "currency" and "amount". Unlike the other
 * reward and requirement types here, both fields can be changed through setters.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

public class CurrencyReward extends Reward {
    private String currencyId;
    private long amount;

    public CurrencyReward(String currencyId, long amount) {
        this.currencyId = currencyId;
        this.amount = amount;
    }

    public String getCurrencyId() { return currencyId; }
    public long getAmount() { return amount; }
    public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }
    public void setAmount(long amount) { this.amount = amount; }

    @Override public String getType() { return "currency"; }
    /**
     * Shows the amount before the id, so 50 and "gold" give "50 gold".
     */
    @Override public String getDisplayString() { return amount + " " + currencyId; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("currency", currencyId);
        o.addProperty("amount", amount);
    }

    @Override
    protected void read(JsonObject o) {
        currencyId = Json.str(o, "currency", currencyId);
        // A missing key keeps the current value, so reading into a new reward leaves the values
        // from the constructor.
        amount = Json.num(o, "amount", amount);
    }
}
