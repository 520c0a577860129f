// Stand-in for Minecraft's Connection: a player's link to the server; in-process here (no sockets), it only records whether it is open.
package net.minecraft.network;

public class Connection {
    private boolean connected = true;

    public boolean isConnected() { return connected; }
    public void disconnect() { connected = false; }
}
