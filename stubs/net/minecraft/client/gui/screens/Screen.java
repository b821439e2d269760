// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    public final Component f_96539_;
    public int f_96543_, f_96544_;
    public Font f_96547_;
    // The widgets added by init, in order; the host presses them by index.
    public final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    // Host (Minecraft.m_91152_): size the screen and build its widgets.
    public void init(Minecraft mc, int width, int height) {
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        buttons.clear();
        m_7856_();
    }

    protected <T extends Button> T m_142416_(T widget) {
        buttons.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            g.drawn.add(String.format("[button %d] %s @%d,%d %dx%d", i, b.message.getString(), b.x, b.y, b.width, b.height));
        }
    }

    public void m_280273_(GuiGraphics g) { g.drawn.add("[background]"); }

    public boolean m_7043_() { return true; }

    public boolean m_6913_() { return true; }

    // Key 256 is Escape: closes the screen when it allows that.
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key != 256 || !m_6913_()) return false;
        m_7379_();
        return true;
    }

    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }
}
