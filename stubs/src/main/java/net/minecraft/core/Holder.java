// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.core.Holder): a registry entry, tested by id or tag.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** is(ResourceLocation) */
    boolean m_203373_(ResourceLocation id);

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);

    /** An entry of a registry, named by its id; tags are those bound in that registry. */
    record Reference<T>(Registry<T> registry, ResourceLocation id) implements Holder<T> {
        public boolean m_203373_(ResourceLocation other) {
            return id.equals(other);
        }

        public boolean m_203656_(TagKey<T> tag) {
            return registry.isInTag(tag.f_203868_(), registry.m_7745_(id));
        }
    }
}
