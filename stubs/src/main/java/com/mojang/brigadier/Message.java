// Stand-in for the Brigadier host API (com.mojang.brigadier.Message): only what Questory calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
