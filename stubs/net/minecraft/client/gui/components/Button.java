// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Keeps only label, bounds and callback; unlike the real widget it has no active or visible state,
 * so press() always runs the callback.
 */
public class Button {
    public final Component message;
    public final int x, y, width, height;
    private final OnPress onPress;

    Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message; this.onPress = onPress;
        this.x = x; this.y = y; this.width = width; this.height = height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    // Host: a click on this button.
    public void press() { onPress.m_93750_(this); }

    public interface OnPress { void m_93750_(Button button); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }
        public Button m_253136_() { return new Button(message, onPress, x, y, width, height); }
    }
}
