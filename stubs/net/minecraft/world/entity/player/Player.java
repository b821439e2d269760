// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import host.HostLog;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A player: profile (name and id), inventory (held items and armour live there), item cooldowns,
// experience levels and a permission level.
public class Player extends LivingEntity {
    /** Forge: the sub-tag of the persistent data that a respawned player keeps. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public int f_36078_;
    public int permissionLevel;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    @Override public String getName() { return profile.getName(); }

    public boolean m_20310_(int level) { return permissionLevel >= level; }
    public boolean m_7500_() { return false; }
    public boolean m_5833_() { return false; }

    public void m_213846_(Component message) { HostLog.line("[chat] " + getName() + ": " + message.getString()); }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        HostLog.line(String.format("[sound] %s %s to %s vol %.2f pitch %.2f", sound, source, getName(), volume, pitch));
    }

    public void m_6749_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); }

    // Throws the stack into the world from eye height; null for an empty stack.
    public ItemEntity m_36176_(ItemStack stack, boolean retainOwnership) {
        if (stack == null || stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(level, m_20185_(), getEyeY() - 0.3, m_20189_(), stack);
        level.m_7967_(e);
        HostLog.line("[drop] " + getName() + " " + stack);
        return e;
    }

    // Hands and armour are inventory slots.
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.m_8020_(slotIndex(slot));
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(slotIndex(slot), stack);
    }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.f_35977_;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> Inventory.MAIN;
            case LEGS -> Inventory.MAIN + 1;
            case CHEST -> Inventory.MAIN + 2;
            case HEAD -> Inventory.MAIN + 3;
        };
    }

    @Override public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
    }
}
