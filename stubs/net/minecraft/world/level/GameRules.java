// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("rule_46132");
    public static final Key<BooleanValue> f_46133_ = new Key<>("rule_46133");

    final Map<String, Value> rules = new HashMap<>();

    /**
     * A rule that was never set is created here as false, whereas Minecraft fills every rule from
     * its registered default, which for many boolean rules is true.
     */
    @SuppressWarnings("unchecked")
    public <T extends Value> T m_46170_(Key<T> key) { return (T) rules.computeIfAbsent(key.id, k -> new BooleanValue()); }

    /** The rules as the world's level.dat keeps them (every rule here is a boolean). */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        rules.forEach((k, v) -> t.m_128379_(k, ((BooleanValue) v).value));
        return t;
    }

    public void load(CompoundTag t) {
        for (String k : t.m_128431_()) ((BooleanValue) rules.computeIfAbsent(k, x -> new BooleanValue())).value = t.m_128471_(k);
    }

    public record Key<T extends Value>(String id) {}

    public abstract static class Value {}

    public static class BooleanValue extends Value {
        boolean value;

        public boolean m_46223_() { return value; }
        public void m_46246_(boolean v, MinecraftServer server) { value = v; host.HostLog.line("[gamerule] set " + v); }
    }
}
