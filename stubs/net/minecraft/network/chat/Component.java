// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.network.chat;

public class Component {
    private final String text;
    protected Component(String text) { this.text = text; }
    public static Component m_237113_(String text) { return new Component(text); }
    public String getString() { return text; }
}
