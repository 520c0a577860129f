/*
 * Modal death menu: up to three stacked buttons under centred text. It neither pauses the game nor
 * closes on Escape, so the player has to pick an option. Spectate and respawn go through
 * DownedClient, whose tick() reopens this screen while a death is still undismissed.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BodyNetwork;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The death choice: spectate, respawn (not in hardcore), or leave. */
public final class DeathChoiceScreen extends Screen {
    private final boolean hardcore;
    public DeathChoiceScreen(boolean hardcore) {
        super(Component.literal("You died"));
        this.hardcore = hardcore;
    }

    @Override protected void init() {
        // Buttons are 200 wide, so starting 100 left of the midline centres them; each row moves
        // down 24, which is a 20-pixel button plus a 4-pixel gap.
        int x = width / 2 - 100, y = height / 2 - 5;
        addRenderableWidget(Button.builder(Component.literal("Spectate"), b -> DownedClient.spectate())
                .bounds(x, y, 200, 20).build());
        y += 24;
        // In hardcore this row is skipped, so Leave Game moves up into the slot Respawn would have
        // taken.
        if (!hardcore) {
            addRenderableWidget(Button.builder(Component.literal("Respawn"), b -> {
                        // Disabled at once so repeated clicks do not send REQUEST_RESPAWN again
                        // before the server answers.
                        b.active = false;
                        DownedClient.action(BodyNetwork.Action.REQUEST_RESPAWN);
                    }).bounds(x, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.literal("Leave Game"),
                        b -> minecraft.disconnectWithSavingScreen()).bounds(x, y, 200, 20).build());
    }

    /**
     * Returning false keeps the world ticking behind the menu, so the revive state can still
     * change while it is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean shouldCloseOnEsc() { return false; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Each text x subtracts half the string's width from the screen centre to centre it; the
        // lines sit at fixed offsets above the first button row.
        g.text(font, title, width / 2 - font.width(title) / 2, height / 2 - 65, 0xFFFFBBBB, true);
        String info = "Another player can still revive your body.";
        g.text(font, info, width / 2 - font.width(info) / 2, height / 2 - 43, 0xFFFFFFFF, false);
        // The warning line is drawn only when the Respawn button exists.
        if (!hardcore) {
            String warning = "Respawning leaves your gear on the body and ends revival.";
            g.text(font, warning, width / 2 - font.width(warning) / 2, height / 2 - 29, 0xFFCCCCCC, false);
        }
    }
}
