// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;
    public PlayerEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player p) { super(p); }
    }
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player p) { super(p); }
    }
    // Posted when a new player takes over from the old one (respawn): getEntity() is the new player.
    public static class Clone extends PlayerEvent {
        private final Player original;
        public Clone(Player p, Player original) { super(p); this.original = original; }
        public Player getOriginal() { return original; }
    }
    public static class ItemCraftedEvent extends PlayerEvent {
        public ItemCraftedEvent(Player p) { super(p); }
    }
    public static class PlayerChangeGameModeEvent extends PlayerEvent {
        private final GameType newMode;
        public PlayerChangeGameModeEvent(Player p, GameType newMode) { super(p); this.newMode = newMode; }
        public GameType getNewGameMode() { return newMode; }
    }
}
