// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import host.HostLog;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

// The server: its levels by key, players, rules, world settings, tick counter and world folder.
public class MinecraftServer {
    private final Path worldDir;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData = new WorldData();
    private final RecipeManager recipes = new RecipeManager();
    private int tickCount;
    /** Name of the single-player owner (integrated server); null on a dedicated server. */
    public String singleplayerOwner;

    public MinecraftServer(Path worldDir) { this(worldDir, 0L); }

    public MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir;
        this.seed = seed;
        Path file = worldDir.resolve("level.dat");
        try {
            if (Files.exists(file)) gameRules.load(CompoundTag.load(file).m_128469_("GameRules"));
        } catch (IOException e) { HostLog.line("[host error] could not load " + file + ": " + e); }
    }

    public long seed() { return seed; }

    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    /** The overworld; a server without one uses its first level. */
    public ServerLevel m_129783_() {
        ServerLevel l = levels.get(Level.f_46428_);
        return l != null || levels.isEmpty() ? l : levels.values().iterator().next();
    }

    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }

    public PlayerList m_6846_() { return playerList; }

    public int m_129921_() { return tickCount; }
    public GameRules m_129900_() { return gameRules; }
    public WorldData m_129910_() { return worldData; }
    public RecipeManager m_129894_() { return recipes; }

    public void m_129827_(Difficulty difficulty, boolean forced) {
        worldData.m_6166_(difficulty);
        HostLog.line("[difficulty] " + difficulty);
    }

    public boolean m_7779_(GameProfile profile) {
        return singleplayerOwner != null && profile != null && singleplayerOwner.equals(profile.getName());
    }

    /** One server tick: START event, counter, every level, END event; autosave every 6000 ticks. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        tickCount++;
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (tickCount % 6000 == 0) saveAll();
    }

    /** Writes the game rules, then the dirty saved data, the changed blocks and the mobs of every level. */
    public void saveAll() {
        CompoundTag t = new CompoundTag();
        t.m_128365_("GameRules", gameRules.save());
        try { t.save(worldDir.resolve("level.dat")); } catch (IOException e) { HostLog.line("[host error] could not save level.dat: " + e); }
        for (ServerLevel level : m_129785_()) {
            level.m_8895_().m_78151_();
            level.save();
        }
    }

    /** Saves, then posts ServerStoppedEvent. */
    public void stop() {
        saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
