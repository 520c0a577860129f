// Stand-in for Minecraft's ClientSuggestionProvider: the command source of commands parsed on the client.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientSuggestionProvider {
    private final Minecraft minecraft;

    public ClientSuggestionProvider(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft getMinecraft() { return minecraft; }
}
