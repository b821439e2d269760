// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen() { super(Component.m_237113_("You Died!")); }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }
}
