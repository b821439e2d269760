// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import host.HostLog;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Window window = new Window();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    // Set by the host: the client's view of the level and the (same-process) player.
    public ClientLevel f_91073_;
    public Player f_91074_;
    public Screen f_91080_;

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }

    public Window m_91268_() { return window; }

    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); }

    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening ev = new ScreenEvent.Opening(f_91080_, screen);
            MinecraftForge.EVENT_BUS.post(ev);
            if (ev.isCanceled()) return;
            screen = ev.getNewScreen();
        }
        f_91080_ = screen;
        // Unlike the real setScreen, a null screen here only clears it: the old screen's removed()
        // is not called, and no title or death screen replaces it.
        if (screen == null) { HostLog.line("[screen] closed"); return; }
        screen.init(this, window.m_85445_(), window.m_85446_());
        HostLog.line("[screen] " + screen.f_96539_.getString());
    }
}
