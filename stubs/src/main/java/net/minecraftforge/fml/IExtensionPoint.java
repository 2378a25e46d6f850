// Stand-in for the Forge 47 host API (net.minecraftforge.fml.IExtensionPoint): marks a mod extension record (e.g. the config screen factory).
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
