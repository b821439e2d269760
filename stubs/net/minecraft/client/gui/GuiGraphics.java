// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

// Records every draw call as one readable line; the host prints `drawn`.
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    /**
     * The real drawString calls return the text's end x and draw it; these return nothing, only
     * log the call, and drop the color's alpha byte.
     */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { text("text", text, x, y, color); }
    public void m_280488_(Font font, String text, int x, int y, int color) { text("text", text, x, y, color); }
    public void m_280137_(Font font, String text, int x, int y, int color) { text("center", text, x, y, color); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { text("center", text.getString(), x, y, color); }
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        text("wrap " + width, text.getString(), x, y, color);
    }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("[fill %d %d %d %d #%08X]", x1, y1, x2, y2, color));
    }

    private void text(String kind, String text, int x, int y, int color) {
        drawn.add(String.format("[%s] %s @%d,%d #%06X", kind, text, x, y, color & 0xFFFFFF));
    }
}
