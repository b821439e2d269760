// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Slots 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 offhand.
public class Inventory {
    public static final int MAIN = 36, ARMOR = 4, OFFHAND_SLOT = 40;

    public final List<ItemStack> f_35974_ = slots(MAIN);
    public final List<ItemStack> f_35975_ = slots(ARMOR);
    public final List<ItemStack> f_35976_ = slots(1);
    public int f_35977_;

    private static List<ItemStack> slots(int n) {
        List<ItemStack> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) l.add(ItemStack.EMPTY);
        return l;
    }

    public int m_6643_() { return MAIN + ARMOR + 1; }

    private List<ItemStack> list(int slot) { return slot < MAIN ? f_35974_ : slot < MAIN + ARMOR ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < MAIN ? slot : slot < MAIN + ARMOR ? slot - MAIN : 0; }

    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) return ItemStack.EMPTY;
        ItemStack s = list(slot).get(index(slot));
        return s.m_41619_() ? ItemStack.EMPTY : s;
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= m_6643_()) return;
        list(slot).set(index(slot), stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack m_36056_() { return m_8020_(f_35977_); }

    // First empty main slot, or -1.
    public int m_36062_() {
        for (int i = 0; i < MAIN; i++) if (m_8020_(i).m_41619_()) return i;
        return -1;
    }

    /**
     * Puts the stack into the main slots: first onto stacks of the same item and tag (up to the
     * stack limit), then into empty slots. The given stack shrinks by what was taken; true when
     * all of it fit.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_41753_()) {
            for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
                ItemStack s = m_8020_(i);
                if (s.m_41619_() || !ItemStack.m_150942_(s, stack)) continue;
                int moved = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                if (moved <= 0) continue;
                s.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            m_6836_(free, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        return stack.m_41619_();
    }

    // Whether any slot holds the same item with the same tag.
    public boolean m_36063_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        }
        return false;
    }

    public int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) if (m_8020_(i).m_150930_(item)) n += m_8020_(i).m_41613_();
        return n;
    }

    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) list(i).set(index(i), ItemStack.EMPTY);
    }

    public void m_6596_() { }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) list(i).set(index(i), other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }
}
