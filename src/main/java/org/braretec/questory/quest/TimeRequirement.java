/*
 * Requirement on a tick range of the day. start and end form both the key and the text, e.g. 13000
 * and 23000 give the key "time:13000-23000" and the line "Time of day 13000-23000: 0/1". The
 * target stays the inherited 1, and no order of start and end is enforced here. read passes the
 * current values as defaults.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Be online while the time of day (ticks, 0-23999) is between start and end. */
public class TimeRequirement extends Requirement {
    private long start;
    private long end;

    public TimeRequirement(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() { return start; }
    public long getEnd() { return end; }

    @Override public String getType() { return "time"; }
    @Override protected String subject() { return start + "-" + end; }
    @Override protected String describe() { return "Time of day " + start + "-" + end; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("start", start);
        o.addProperty("end", end);
    }

    @Override
    protected void read(JsonObject o) {
        start = Json.num(o, "start", start);
        end = Json.num(o, "end", end);
    }
}
