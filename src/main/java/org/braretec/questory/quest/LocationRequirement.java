/*
 * Positional requirement holding a block point, a range and a dimension id, each saved under its
 * own key. x, y, z and range have setters, while the dimension changes only through read. read
 * keeps the current value for any missing key.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Be within range blocks of a point in a dimension. */
public class LocationRequirement extends Requirement {
    private int x, y, z, range;
    private String dimension;

    public LocationRequirement(int x, int y, int z, int range, String dimension) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.range = range;
        this.dimension = dimension;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int getRange() { return range; }
    public String getDimension() { return dimension; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setZ(int z) { this.z = z; }
    public void setRange(int range) { this.range = range; }

    @Override public String getType() { return "location"; }
    /**
     * The subject joins every field with commas. For example, 10, 64, -5, range 3 and
     * "minecraft:overworld" give "10,64,-5,3,minecraft:overworld", so changing the point or the
     * range changes the subject.
     */
    @Override protected String subject() { return x + "," + y + "," + z + "," + range + "," + dimension; }
    /**
     * The description leaves out the range, so two requirements that differ only in range describe
     * themselves the same way.
     */
    @Override protected String describe() { return "Reach " + x + " " + y + " " + z + " in " + dimension; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("z", z);
        o.addProperty("range", range);
        o.addProperty("dimension", dimension);
    }

    @Override
    protected void read(JsonObject o) {
        // Json.i narrows each stored coordinate and the range to int.
        x = Json.i(o, "x", x);
        y = Json.i(o, "y", y);
        z = Json.i(o, "z", z);
        range = Json.i(o, "range", range);
        dimension = Json.str(o, "dimension", dimension);
    }
}
