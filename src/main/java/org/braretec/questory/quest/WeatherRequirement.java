/*
 * Requirement on one of three weather modes; the lower-case mode name is the subject, so RAIN
 * gives the key "weather:rain" and the text "Weather rain".
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Experience a kind of weather. */
public class WeatherRequirement extends Requirement {
    public enum Mode { CLEAR, RAIN, THUNDER }

    private Mode mode;

    public WeatherRequirement(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() { return mode; }

    @Override public String getType() { return "weather"; }
    @Override protected String subject() { return mode.name().toLowerCase(); }
    @Override protected String describe() { return "Weather " + subject(); }
    @Override protected void write(JsonObject o) { o.addProperty("mode", mode.name()); }
    /**
     * write stores the upper-case enum name, and read upper-cases before valueOf so "rain" also
     * loads; a name outside the enum makes valueOf throw IllegalArgumentException.
     */
    @Override protected void read(JsonObject o) { mode = Mode.valueOf(Json.str(o, "mode", mode.name()).toUpperCase()); }
}
