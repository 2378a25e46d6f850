/*
 * Yes/no requirement with target 1. Its name, saved under "biome", is either a biome id or a tag
 * with a leading "#", which isTag checks.
 */
package org.braretec.questory.quest;

/** Stand in a biome, or in a biome tag when the id starts with "#". */
public class BiomeRequirement extends NamedRequirement {
    public BiomeRequirement(String biomeId) {
        super("Visit biome", "biome", biomeId, null, 1);
    }

    public String getBiomeId() { return name; }
    public boolean isTag() { return name.startsWith("#"); }
    @Override public String getType() { return "biome"; }
}
