// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

// A mutable stack: an item, a count and an optional tag (which also holds the damage value).
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    private static final String DAMAGE = "Damage";

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    /**
     * Unlike Minecraft, which writes a Damage of 0 into the tag of every new stack of a damageable
     * item, this stub leaves the tag null, so m_150942_ counts a fresh sword as differing from one
     * whose damage was later set to 0.
     */
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return this == EMPTY || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { if (this != EMPTY) this.count = count; }
    public void m_41769_(int amount) { m_41764_(count + amount); }
    public void m_41774_(int amount) { m_41764_(count - amount); }
    public int m_41741_() { return m_41720_().m_41459_(); }
    public boolean m_41753_() { return m_41741_() > 1 && !m_41763_(); }

    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag tag) { if (this != EMPTY) this.tag = tag; }
    public CompoundTag m_41784_() {
        if (tag == null) m_41751_(new CompoundTag());
        return tag == null ? new CompoundTag() : tag;
    }

    public boolean m_41763_() { return !m_41619_() && item.m_41465_(); }
    public int m_41776_() { return m_41720_().m_41462_(); }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_(DAMAGE); }
    public void m_41721_(int damage) { m_41784_().m_128405_(DAMAGE, Math.max(0, damage)); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    public ItemStack m_41777_() {
        if (m_41619_()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = copyTag(tag);
        return copy;
    }

    public ItemStack m_255036_(int count) {
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) return false;
        CompoundTag ta = a.m_41619_() ? null : a.tag, tb = b.m_41619_() ? null : b.tag;
        if (ta == null || tb == null) return ta == tb;
        return Arrays.equals(bytes(ta), bytes(tb));
    }

    private static byte[] bytes(CompoundTag t) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.write(new DataOutputStream(out));
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CompoundTag copyTag(CompoundTag t) {
        try {
            return CompoundTag.read(new DataInputStream(new ByteArrayInputStream(bytes(t))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
