/*
 * Requirement on a statistic id and a value; getStatId and getValue read back the inherited name
 * and amount fields, the latter cast to int.
 */
package org.braretec.questory.quest;

/** Reach a value of a statistic. */
public class StatisticRequirement extends NamedRequirement {
    public StatisticRequirement(String statId, int value) {
        super("Statistic", "stat", statId, "value", value);
    }

    public String getStatId() { return name; }
    public int getValue() { return (int) amount; }
    @Override public String getType() { return "statistic"; }
}
