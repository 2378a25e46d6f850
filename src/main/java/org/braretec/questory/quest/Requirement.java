/*
 * Base for all quest requirements. Subclasses supply a type id, identifying text, display text and
 * their JSON fields. On top of these, this class builds the progress key, the completion test, the
 * progress line and the typed JSON. Progress lives in QuestProgress, looked up by quest id and
 * getKey(), so a requirement object holds configuration only. fromJson picks a subclass by the
 * "type" field, builds it with placeholder values and lets read overwrite them from the same
 * object.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** One task of a quest. Progress is one long per requirement, stored in QuestProgress under getKey(). */
public abstract class Requirement {
    /** Type id as in the requirement type picker, e.g. "item". */
    public abstract String getType();

    /** The progress at which the requirement is complete; 1 for yes/no kinds. */
    public long getTarget() {
        return 1;
    }

    /** The identifying fields, as text: part of the key and of the progress line. */
    protected abstract String subject();

    /** Text of the progress line before the numbers, e.g. "Collect minecraft:dirt". */
    protected abstract String describe();

    protected abstract void write(JsonObject o);

    protected abstract void read(JsonObject o);

    /**
     * e.g. a time requirement from 0 to 6000 has the key "time:0-6000"; editing any field that
     * subject() includes changes the key and strands the progress stored under the old one.
     */
    public String getKey() {
        return getType() + ":" + subject();
    }

    /**
     * Complete when progress reaches or exceeds the target; with a target of 0 a requirement with
     * no stored progress is already complete.
     */
    public boolean isComplete(QuestProgress p, String questId) {
        return p.getProgress(questId, getKey()) >= getTarget();
    }

    /**
     * The shown count is capped at the target, e.g. 70 stored against a target of 64 shows "...:
     * 64/64" while isComplete still sees 70.
     */
    public String getProgressDisplay(QuestProgress p, String questId) {
        return describe() + ": " + Math.min(p.getProgress(questId, getKey()), getTarget()) + "/" + getTarget();
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", getType());
        // "type" is added before write, so a subclass writing its own "type" property would
        // replace it.
        write(o);
        return o;
    }

    /** The requirement the JSON describes, or null for an unknown type. */
    public static Requirement fromJson(JsonObject o) {
        // A missing "type" is read as "" and lands in the default branch.
        String type = Json.str(o, "type", "");
        // The constructor arguments are only placeholders; any field a subclass does not set in
        // read keeps these values.
        Requirement r = switch (type) {
            case "item" -> new ItemRequirement("", 1);
            case "kill" -> new EntityKillRequirement("", 1);
            case "location" -> new LocationRequirement(0, 0, 0, 0, "");
            case "xp" -> new XpRequirement(0L, false);
            case "advancement" -> new AdvancementRequirement("");
            case "biome" -> new BiomeRequirement("");
            case "dimension" -> new DimensionRequirement("");
            case "crafting" -> new CraftingRequirement("", 1);
            case "fluid" -> new FluidRequirement("", 0L);
            case "energy" -> new EnergyRequirement(0L);
            case "currency" -> new CurrencyRequirement("", 0L);
            case "statistic" -> new StatisticRequirement("", 0);
            case "custom" -> new CustomRequirement("", "", 1L);
            case "command" -> new CommandRequirement("", "");
            case "time" -> new TimeRequirement(0L, 0L);
            case "weather" -> new WeatherRequirement(WeatherRequirement.Mode.CLEAR);
            case "structure" -> new StructureRequirement("");
            case "stage" -> new StageRequirement("");
            case "region" -> new RegionRequirement("", 0, 0, 0, 0, 0, 0);
            case "observation" -> new ObservationRequirement("", "", 1);
            case "item_tag" -> new ItemTagRequirement("", 1);
            default -> null;
        };
        // Unknown types are logged to standard error and handed back as null, so callers loading
        // lists receive nulls for them.
        if (r == null) {
            System.err.println("[Questory] Unknown requirement type: " + type);
            return null;
        }
        r.read(o);
        return r;
    }
}
