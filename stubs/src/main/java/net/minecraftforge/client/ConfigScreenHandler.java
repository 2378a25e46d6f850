// Stand-in for the Forge 47 host API (net.minecraftforge.client.ConfigScreenHandler): the mod's config screen factory, as the mod list opens it.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;

public class ConfigScreenHandler {
    /** screenFunction: (client, parent screen) -> config screen */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
            implements IExtensionPoint<ConfigScreenFactory> {
    }
}
