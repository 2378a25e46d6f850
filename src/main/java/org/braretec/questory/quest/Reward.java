/*
 * Base for quest rewards, following the same JSON pattern as Requirement. toJson stores "type"
 * next to the subclass fields. fromJson selects the subclass by that type, builds it with
 * placeholder values and lets read overwrite them. Rewards hold no progress, only configuration
 * and a display line.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Something a player gets on claiming a quest. Granting is done by the server code. */
public abstract class Reward {
    public abstract String getType();

    /** One line for chat and the quest book. */
    public abstract String getDisplayString();

    protected abstract void write(JsonObject o);

    protected abstract void read(JsonObject o);

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", getType());
        write(o);
        return o;
    }

    /** The reward the JSON describes, or null for an unknown type. */
    public static Reward fromJson(JsonObject o) {
        String type = Json.str(o, "type", "");
        // Only these five types are known; any other type, including a missing one read as "", is
        // logged and yields null.
        Reward r = switch (type) {
            case "item" -> new ItemReward("", 1);
            case "xp" -> new XpReward(0, false);
            case "command" -> new CommandReward("", "");
            case "currency" -> new CurrencyReward("", 0L);
            case "stage" -> new StageReward("", false);
            default -> null;
        };
        if (r == null) {
            System.err.println("[Questory] Unknown reward type: " + type);
            return null;
        }
        r.read(o);
        return r;
    }
}
