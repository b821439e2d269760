// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    // Posted by Minecraft.m_91152_ before a screen opens; cancel to keep the old screen.
    public static class Opening extends ScreenEvent {
        private Screen newScreen;

        public Opening(Screen current, Screen newScreen) { this.newScreen = newScreen; }

        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen screen) { newScreen = screen; }
    }
}
