// Stand-in for the Architectury host API (dev.architectury.registry.client.keymappings.KeyMappingRegistry): registered key bindings, which the host can press by name.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    /** Every registered mapping, in registration order (the host looks them up by m_90860_()). */
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingRegistry() {
    }

    public static void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }
}
