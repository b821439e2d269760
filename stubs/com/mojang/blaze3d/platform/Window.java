// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    public int width = 427, height = 240;

    public int m_85445_() { return width; }
    public int m_85446_() { return height; }
}
