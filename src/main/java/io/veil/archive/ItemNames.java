/*
 * Maps item registry paths to display names, falling back to the item's own name. NAMES is a fixed
 * table whose keys and values come from TextVault.read. item looks up the path part of the item's
 * registry key and returns the table entry, or m_41466_().getString() when there is none.
 */
package io.veil.archive;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

final class ItemNames {
  /**
   * Map.ofEntries throws IllegalArgumentException on a duplicate key and NullPointerException on a
   * null key or value, so every key read here must be distinct and non-null or class
   * initialisation fails. Index 129 is also read by ArchiveProgress as a save key. The resulting
   * map is immutable.
   */
  static final Map<String, String> NAMES = Map.ofEntries(
      Map.entry(TextVault.read(223), TextVault.read(224)), Map.entry(TextVault.read(225), TextVault.read(226)), Map.entry(TextVault.read(227), TextVault.read(228)), Map.entry(TextVault.read(229), TextVault.read(230)),
      Map.entry(TextVault.read(231), TextVault.read(232)), Map.entry(TextVault.read(233), TextVault.read(234)), Map.entry(TextVault.read(235), TextVault.read(236)), Map.entry(TextVault.read(237), TextVault.read(238)),
      Map.entry(TextVault.read(239), TextVault.read(240)), Map.entry(TextVault.read(241), TextVault.read(242)), Map.entry(TextVault.read(243), TextVault.read(244)), Map.entry(TextVault.read(245), TextVault.read(246)),
      Map.entry(TextVault.read(247), TextVault.read(248)), Map.entry(TextVault.read(249), TextVault.read(250)), Map.entry(TextVault.read(251), TextVault.read(252)), Map.entry(TextVault.read(253), TextVault.read(254)),
      Map.entry(TextVault.read(255), TextVault.read(256)), Map.entry(TextVault.read(257), TextVault.read(258)), Map.entry(TextVault.read(259), TextVault.read(260)),
      Map.entry(TextVault.read(129), TextVault.read(261)), Map.entry(TextVault.read(262), TextVault.read(263)),
      Map.entry(TextVault.read(264), TextVault.read(265)), Map.entry(TextVault.read(266), TextVault.read(267)), Map.entry(TextVault.read(268), TextVault.read(269)), Map.entry(TextVault.read(270), TextVault.read(271)),
      Map.entry(TextVault.read(272), TextVault.read(273)), Map.entry(TextVault.read(274), TextVault.read(275)), Map.entry(TextVault.read(276), TextVault.read(277)), Map.entry(TextVault.read(278), TextVault.read(279)),
      Map.entry(TextVault.read(280), TextVault.read(281)), Map.entry(TextVault.read(282), TextVault.read(283)), Map.entry(TextVault.read(284), TextVault.read(285)), Map.entry(TextVault.read(286), TextVault.read(287)),
      Map.entry(TextVault.read(288), TextVault.read(289)), Map.entry(TextVault.read(290), TextVault.read(291)), Map.entry(TextVault.read(292), TextVault.read(293)), Map.entry(TextVault.read(294), TextVault.read(295)),
      Map.entry(TextVault.read(296), TextVault.read(297)), Map.entry(TextVault.read(298), TextVault.read(299)), Map.entry(TextVault.read(300), TextVault.read(301)), Map.entry(TextVault.read(302), TextVault.read(303)),
      Map.entry(TextVault.read(304), TextVault.read(305)), Map.entry(TextVault.read(306), TextVault.read(307)), Map.entry(TextVault.read(308), TextVault.read(309)), Map.entry(TextVault.read(310), TextVault.read(311)),
      Map.entry(TextVault.read(312), TextVault.read(313)), Map.entry(TextVault.read(314), TextVault.read(315)), Map.entry(TextVault.read(316), TextVault.read(317)), Map.entry(TextVault.read(318), TextVault.read(319)),
      Map.entry(TextVault.read(320), TextVault.read(321)), Map.entry(TextVault.read(322), TextVault.read(323)), Map.entry(TextVault.read(324), TextVault.read(325)), Map.entry(TextVault.read(326), TextVault.read(327)),
      Map.entry(TextVault.read(328), TextVault.read(329)));

  static String item(Item item) {
    // Only the path is compared, so items from two namespaces that share a path get the same table
    // entry. The fallback name is computed even when the path is found, because getOrDefault's
    // argument is evaluated before the lookup.
    String path = ForgeRegistries.ITEMS.getKey(item).m_135815_();
    return NAMES.getOrDefault(path, item.m_41466_().getString());
  }
}
