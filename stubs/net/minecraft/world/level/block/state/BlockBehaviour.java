// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        public boolean air, solid = true;

        public static Properties m_60926_(BlockBehaviour look) {
            Properties p = new Properties();
            p.air = look.properties.air;
            p.solid = look.properties.solid;
            return p;
        }
    }
}
