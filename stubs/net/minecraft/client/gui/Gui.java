// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.gui;

import host.HostLog;
import net.minecraft.network.chat.Component;

public class Gui {
    public void m_168684_(int fadeIn, int stay, int fadeOut) {
        HostLog.line("[title times] " + fadeIn + " " + stay + " " + fadeOut);
    }
    public void m_168711_(Component subtitle) { HostLog.line("[subtitle] " + subtitle.getString()); }
    public void m_168714_(Component title) { HostLog.line("[title] " + title.getString()); }
}
