// Stand-in for the Architectury host API (dev.architectury.utils.Env): logical side.
package dev.architectury.utils;

public enum Env {
    CLIENT, SERVER
}
