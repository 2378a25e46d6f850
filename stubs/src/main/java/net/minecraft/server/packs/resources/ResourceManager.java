// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.packs.resources.ResourceManager): finds assets in the enabled packs.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** getResource: from the top-most pack that has it */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** getResourceStack: from every pack that has it, bottom pack first */
    List<Resource> m_213829_(ResourceLocation location);

    /** listResources: files under assets/<ns>/<path>/ whose location passes the filter */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
