/*
 * Handles creator-only actions sent as an action number and a value: travel, setting the goal or
 * phase, filling the inventory, changing game mode, clearing RecordMobs.RecordMob entities and granting an
 * offer goal's item. handle turns away players that allowed refuses, loads ArchiveProgress and
 * runs the action. Each known action finishes with ArchiveNetwork.sync.
 */
package io.veil.archive;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

final class ArchiveCommands {
  static boolean allowed(ServerPlayer player) {
    // Needs creator mode, plus either m_7779_ passing on the player's profile or m_20310_ passing
    // at level 2.
    return ArchiveRepository.CREATOR
        && (player.f_8924_.m_7779_(player.m_36316_()) || player.m_20310_(2));
  }

  static void kit(ServerPlayer player) {
    giveMissing(player, ArchiveRepository.JOURNAL.get());
    for (RegistryObject<Item> gear : ArtifactItems.ALL.values()) {
      giveMissing(player, gear.get());
    }
    for (RegistryObject<Block> block : ArchiveBlocks.BLOCKS.getEntries()) {
      giveMissing(player, block.get().m_5456_());
    }
    for (Item utility : new Item[] {Items.f_42390_, Items.f_42391_, Items.f_42388_, Items.f_42580_, Items.f_42447_}) {
      giveMissing(player, utility);
    }
    // Tops the f_36078_ value up to 30 through m_6749_: at 12 it adds 18, and at 30 or above it
    // adds nothing.
    if (player.f_36078_ < 30) {
      player.m_6749_(30 - player.f_36078_);
    }
  }

  static void giveMissing(ServerPlayer player, Item item) {
    if (!player.m_150109_().m_36063_(new ItemStack(item))) {
      // Stackable items come as min(64, max stack size), others as a single item.
      ArchiveLayout.give(player, new ItemStack(item, item.m_41459_() > 1 ? Math.min(64, item.m_41459_()) : 1));
    }
  }

  static void handle(ServerPlayer player, int action, int value) {
    if (!allowed(player)) {
      ArchiveEvents.say(player, TextVault.read(330));
      return;
    }
    ArchiveProgress progress = ArchiveProgress.get(player.f_8924_);
    switch (action) {
      case 0 -> {
        if (value == -1) {
          ArchiveEvents.home(player);
        } else if (value >= 0 && value < 10) {
          Phases.travel(player, progress.phase, ArchiveLayout.station(progress.phase, value).m_7918_(0, 0, -4));
        }
      }
      case 6 -> {
        // Jumps to the first goal of the chosen phase.
        if (value >= 0 && value < 4) {
          progress.phase = value;
          // Each phase spans 21 goals, so value 2 starts at goal 42; unlike action 2, mask and
          // openMask are kept.
          progress.goal = 21 * value;
          progress.value = 0;
          progress.waitTicks = 0;
          progress.collapse = 0;
          progress.flush(player.f_8924_);
          ArchiveEvents.home(player);
          if (value == 3) {
            SilverfishCage.reset(player, progress);
          }
        }
      }
      case 1 -> kit(player);
      case 2 -> {
        if (value >= 0 && value < 64) {
          progress.goal = value;
          // Phase follows from the goal: 20 gives 0, 50 gives 2, and 63 gives 3 after the min.
          progress.phase = Math.min(3, value / 21);
          progress.value = 0;
          progress.waitTicks = 0;
          progress.mask = 0;
          progress.openMask = 0;
          progress.collapse = 0;
          progress.flush(player.f_8924_);
          ArchiveEvents.home(player);
          if (progress.phase == 3) {
            SilverfishCage.reset(player, progress);
          }
        }
      }
      case 3 -> {
        if (value >= 0 && value <= 2) {
          player.m_143403_(value == 0 ? GameType.SURVIVAL : value == 1 ? GameType.CREATIVE : GameType.SPECTATOR);
        }
      }
      case 4 -> {
        for (RecordMobs.RecordMob mob : player.m_284548_().m_45976_(
            RecordMobs.RecordMob.class, player.m_20191_().m_82400_(128.0))) {
          mob.m_146870_();
        }
      }
      case 5 -> {
        // Guards the index into Goals.GOALS; only OFFER goals give anything.
        if (progress.goal < 64) {
          Goals.Goal goal = Goals.GOALS[progress.goal];
          if (goal.kind() == Goals.Kind.OFFER) {
            ArchiveLayout.give(player, new ItemStack(goal.item(), goal.count()));
          }
        }
      }
      // Unknown actions return before the sync, while known actions with out-of-range values still
      // sync.
      default -> {
        return;
      }
    }
    ArchiveNetwork.sync(player, progress, false);
  }
}
