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

final class Goals {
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
        // Per goal: kind letter, then for OFFER and BUILD an item letter of the pool, then the
        // count (items, placements, seconds or kills). Sites rise through each phase as local
        // index * 10 / 21, so goal 14 (WAIT) sits at site 6.
        String[] table = {
                "V", "Oa8", "Bk4", "V", "Ob16", "T3", "Bl8", "Oc24", "W90", "V", "Of8", "T4", "Bm12", "Od16", "W120", "V", "T5", "Og24", "Bn4", "Oe8", "V",
                "V", "Oh24", "Bo16", "T5", "V", "Oj8", "W120", "Bp8", "T6", "Od16", "Bq12", "Oa24", "V", "T6", "W180", "V", "V", "Ob8", "Bk16", "T7", "Oe16",
                "V", "Ob16", "T7", "Bl16", "Od32", "W180", "T7", "Oe48", "Bm20", "T8", "Og16", "V", "Bn12", "T8", "W240", "Oh32", "Bq16", "T9", "Oi48", "T9", "Oe16",
                "F10"};
        Item[] pool = {Items.f_42405_, Items.f_42413_, Items.f_42416_, Items.f_42417_, Items.f_42415_, Items.f_42500_,
                Items.f_42406_, Items.f_151051_, Items.f_151049_, Items.f_151050_, Blocks.f_49999_.m_5456_(),
                Blocks.f_49992_.m_5456_(), Blocks.f_49994_.m_5456_(), Blocks.f_50493_.m_5456_(),
                Blocks.f_50091_.m_5456_(), Blocks.f_50094_.m_5456_(), Blocks.f_50078_.m_5456_()};
        for (int g = 0; g < 64; g++) {
            String t = table[g];
            boolean withItem = t.charAt(0) == 'O' || t.charAt(0) == 'B';
            GOALS[g] = new Goal(Kind.values()["VOBWTF".indexOf(t.charAt(0))], g < 63 ? g % 21 * 10 / 21 : 0,
                    withItem ? pool[t.charAt(1) - 'a'] : null, Integer.parseInt("0" + t.substring(withItem ? 2 : 1)), g);
        }
    }
}
