/*
 * Holds the goal table of the challenge: 64 goals, 21 per phase for phases 0 to 2 and the single
 * FINAL goal 63. Each goal names its kind, its station site (0..9), an item and a count. Titles
 * are vault entries 145 to 208 by goal index; instruction fills the kind's template (209 to 214)
 * with the item name, count, 1-based site and the route's place word (215 to 218), then adds
 * the route's hint (219 to 222).
 */
package io.veil.archive;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

final class Ro {
    enum Kind { VISIT, OFFER, BUILD, WAIT, TRIAL, FINAL }

    record Goal(Kind kind, int site, Item item, int count, int index) {
        String title() {
            return TextVault.read(145 + index);
        }

        // route is the phase shown on the status page, clamped to 0..3.
        String instruction(int route) {
            return String.format(TextVault.read(209 + kind.ordinal()), item == null ? "" : ItemNames.item(item), count, site + 1, TextVault.read(215 + route)) + " " + TextVault.read(219 + route);
        }
    }

    static final Goal[] GOALS = new Goal[64];

    static {
        // Per goal: kind letter, item letter ('-' for none) and count. Sites rise through each
        // phase as local index * 10 / 21, so goal 14 (WAIT) sits at site 6.
        String kinds = "VOBVOTBOWVOTBOWVTOBOV" + "VOBTVOWBTOBOVTWVVOBTO" + "VOTBOWTOBTOVBTWOBTOTO" + "F";
        String items = "-ak-b-lc--f-od---g-e-" + "-hn--c-m-dq---i--jo-e" + "-b-pd--e--g-l--cq-h-d" + "-";
        int[] counts = {0, 16, 12, 0, 16, 3, 16, 8, 60, 0, 16, 4, 2, 6, 90, 0, 5, 16, 24, 2, 0,
                0, 16, 24, 4, 0, 12, 120, 16, 5, 8, 4, 24, 0, 6, 150, 0, 0, 16, 2, 6, 32,
                0, 32, 5, 2, 16, 180, 6, 3, 16, 6, 16, 0, 32, 6, 240, 32, 4, 16, 6, 32, 24,
                10};
        Item[] pool = {Items.f_42405_, Items.f_42413_, Items.f_42416_, Items.f_42417_, Items.f_42415_, Items.f_42500_,
                Items.f_42583_, Items.f_151051_, Items.f_151049_, Items.f_42402_, Blocks.f_49999_.m_5456_(),
                Blocks.f_49992_.m_5456_(), Blocks.f_49994_.m_5456_(), Blocks.f_50493_.m_5456_(),
                Blocks.f_50091_.m_5456_(), Blocks.f_50094_.m_5456_(), Blocks.f_50078_.m_5456_()};
        for (int g = 0; g < 64; g++) {
            char item = items.charAt(g);
            GOALS[g] = new Goal(Kind.values()["VOBWTF".indexOf(kinds.charAt(g))], g < 63 ? g % 21 * 10 / 21 : 0,
                    item == '-' ? null : pool["abcdefghijklmnopq".indexOf(item)], counts[g], g);
        }
    }
}
