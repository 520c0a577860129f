// Stand-in for Minecraft's TicketType: a reason to keep chunks loaded, with how many ticks a ticket lasts (0 = until removed).
package net.minecraft.server.level;

public record TicketType(String name, long timeout) {
    public static final TicketType PORTAL = new TicketType("portal", 300L);
}
