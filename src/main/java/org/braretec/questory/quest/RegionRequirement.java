/*
 * Requirement for a box given by two corner points in a named dimension, stored as six separate
 * ints. The corners are kept as given and not reordered here, so either corner may hold the
 * smaller values. write and read carry the same seven fields under the same names. read passes
 * each current value as its default, and those values are the placeholders Requirement.fromJson
 * sets.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/** Be inside the box between two corners in a dimension. */
public class RegionRequirement extends Requirement {
    private String dimension;
    private int x1, y1, z1, x2, y2, z2;

    public RegionRequirement(String dimension, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.dimension = dimension;
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
    }

    public String getDimension() { return dimension; }
    public int getX1() { return x1; }
    public int getY1() { return y1; }
    public int getZ1() { return z1; }
    public int getX2() { return x2; }
    public int getY2() { return y2; }
    public int getZ2() { return z2; }

    @Override public String getType() { return "region"; }
    /**
     * Every field is part of the key, e.g. dimension "minecraft:overworld" with corners 0,60,0 and
     * 10,70,10 gives "region:minecraft:overworld,0,60,0,10,70,10". Moving a corner therefore
     * leaves progress stored under the old key unreachable.
     */
    @Override protected String subject() { return dimension + "," + x1 + "," + y1 + "," + z1 + "," + x2 + "," + y2 + "," + z2; }
    /**
     * The dimension is left out of the shown text, so regions with equal corners in different
     * dimensions display alike.
     */
    @Override protected String describe() { return "Enter region " + x1 + " " + y1 + " " + z1 + " to " + x2 + " " + y2 + " " + z2; }

    @Override
    protected void write(JsonObject o) {
        o.addProperty("dimension", dimension);
        o.addProperty("x1", x1);
        o.addProperty("y1", y1);
        o.addProperty("z1", z1);
        o.addProperty("x2", x2);
        o.addProperty("y2", y2);
        o.addProperty("z2", z2);
    }

    @Override
    protected void read(JsonObject o) {
        dimension = Json.str(o, "dimension", dimension);
        x1 = Json.i(o, "x1", x1);
        y1 = Json.i(o, "y1", y1);
        z1 = Json.i(o, "z1", z1);
        x2 = Json.i(o, "x2", x2);
        y2 = Json.i(o, "y2", y2);
        z2 = Json.i(o, "z2", z2);
    }
}
