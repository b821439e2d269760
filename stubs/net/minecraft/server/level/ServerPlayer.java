// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// A player on the server: its connection, game mode and known recipes.
// The id is the offline-mode id of the name, so a respawned player (same name) keeps it.
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public final Set<ResourceLocation> knownRecipes = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    /** Changes the game mode after PlayerChangeGameModeEvent (cancelable); false when unchanged. */
    public boolean m_143403_(GameType mode) {
        GameType current = f_8941_.m_9290_();
        if (mode == current) return false;
        PlayerEvent.PlayerChangeGameModeEvent event = new PlayerEvent.PlayerChangeGameModeEvent(this, mode);
        if (MinecraftForge.EVENT_BUS.post(event) || event.isCanceled()) return false;
        if (!f_8941_.m_143473_(event.getNewGameMode())) return false;
        host.HostLog.line("[gamemode] " + getName() + " " + event.getNewGameMode());
        return true;
    }

    /** Moves the player, into another level if needed (it joins that level's entities). */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level) {
            level.entities().remove(this);
            setLevel(target);
            if (!target.entities().contains(this)) target.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    /** Teaches the recipes; returns how many were new. */
    public int m_7281_(Collection<? extends Recipe<?>> recipes) {
        int added = 0;
        for (Recipe<?> r : recipes) if (knownRecipes.add(r.m_6423_())) added++;
        return added;
    }

    /**
     * Copies what a respawned (or returning) player keeps from the old one: the persisted sub-tag
     * of the persistent data (Forge), game mode and recipes; inventory and
     * experience levels with keepEverything or the keepInventory rule; with keepEverything also
     * health and effects. Then posts PlayerEvent.Clone so mods copy the rest.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        if (old.getPersistentData().m_128441_(PERSISTED_NBT_TAG))
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.getPersistentData().m_128469_(PERSISTED_NBT_TAG));
        f_8941_.m_143473_(old.f_8941_.m_9290_());
        permissionLevel = old.permissionLevel;
        knownRecipes.addAll(old.knownRecipes);
        if (keepEverything || f_8924_.m_129900_().m_46170_(GameRules.f_46133_).m_46223_()) {
            m_150109_().m_36006_(old.m_150109_());
            f_36078_ = old.f_36078_;
        }
        if (keepEverything) {
            m_21153_(old.m_21223_());
            effects.putAll(old.effects);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old));
    }
}
