/*
 * Fills one chunk with a repeating library structure whose pattern repeats every 160 blocks along
 * x and 64 along z. Each column's block is picked from its offsets bx and bz within that cell.
 * build writes shelf pillars, end walls, beam layers, an entrance hall and a railed walkway,
 * choosing pillar fill by phase. It then places a marker block that makes later calls on the same
 * chunk return early.
 */
package io.veil.archive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LibraryBuilder {
  private static final int BOTTOM = -28;
  private static final int TOP = 171;
  private static final int WALK_Y = 72;
  private static final BlockState BOOK = Blocks.f_50078_.m_49966_();
  private static final BlockState SHELF = Blocks.f_50745_.m_49966_();
  private static final BlockState RIB = Blocks.f_50735_.m_49966_();
  private static final BlockState BEAM = Blocks.f_50138_.m_49966_();
  private static final BlockState LEDGE = Blocks.f_152555_.m_49966_();
  private static final BlockState RAIL = Blocks.f_152592_.m_49966_();
  private static final BlockState MARKER = Blocks.f_50375_.m_49966_();

  private LibraryBuilder() {
  }

  static void build(ChunkAccess chunk) {
    build(chunk, 0);
  }

  static void build(ChunkAccess chunk, int phase) {
    ChunkPos pos = chunk.m_7697_();
    // Skips chunks whose position's f_45578_ value mod 10 is 9, one in every ten.
    if (Math.floorMod(pos.f_45578_, 10) > 8) {
      return;
    }
    int startX = pos.m_45604_();
    int startZ = pos.m_45605_();
    BlockPos marker = new BlockPos(startX, -63, startZ);
    // A chunk already marked is never rebuilt, even when called with a different phase.
    if (chunk.m_8055_(marker).m_60713_(Blocks.f_50375_)) {
      return;
    }
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    for (int x = 0; x < 16; x++) {
      int wx = startX + x;
      int bx = Math.floorMod(wx, 160);
      for (int z = 0; z < 16; z++) {
        int wz = startZ + z;
        int bz = Math.floorMod(wz, 64);
        if (bx >= 9 && bx <= 19) {
          // Entrance hall: walkway, railings on its edges and one beam marker.
          if (bx >= 10 && bx <= 18) {
            put(chunk, cursor, wx, WALK_Y, wz, LEDGE);
          }
          if ((bx == 9 || bx == 19) && (bx != 19 || bz < 5 || bz > 11)) {
            put(chunk, cursor, wx, WALK_Y + 1, wz, RAIL);
          }
          if (bx == 13 && bz == 0) {
            put(chunk, cursor, wx, WALK_Y + 1, wz, BEAM);
          }
        }
        boolean pillar = bx == 32 || bx == 64 || bx == 96 || bx == 128;
        boolean wall = (bx >= 33 && bx <= 37) || (bx >= 65 && bx <= 69) || (bx >= 97 && bx <= 101) || (bx >= 129 && bx <= 131);
        if (pillar) {
          for (int y = BOTTOM; y <= TOP; y++) {
            boolean doorway = bz >= 5 && bz <= 11 && y >= WALK_Y + 1 && y <= WALK_Y + 5;
            if (!doorway) {
              // A null state marks an arch opening, which is left untouched.
              BlockState state = bz <= 3 || bz >= 60 ? RIB : Math.floorMod(y - BOTTOM, 20) <= 2 ? BEAM : archOpening(bz, y) ? null : Math.floorMod(y, 5) == 0 ? SHELF : phase == 1 && Math.floorMod(y, 20) < 5 ? Blocks.f_152497_.m_49966_() : phase == 2 && Math.floorMod(y, 20) < 7 ? Blocks.f_152498_.m_49966_() : phase == 3 ? Blocks.f_50033_.m_49966_() : BOOK;
              if (state != null) {
                put(chunk, cursor, wx, y, wz, state);
              }
            }
          }
        } else if (wall && (bz <= 2 || bz >= 61)) {
          for (int y = BOTTOM; y <= TOP; y++) {
            put(chunk, cursor, wx, y, wz, RIB);
          }
        }
        if (bx >= 32 && bx <= 131 && (bz == 0 || bz == 1)) {
          // Beam layers land at y -28, 12, 52, 92 and 132; the next step, 172, is past TOP.
          for (int y = BOTTOM; y <= TOP; y += 40) {
            put(chunk, cursor, wx, y, wz, BEAM);
          }
        }
        // Walkway through the shelf rows, railed on both sides between pillars.
        if (bx >= 19 && bx <= 131 && bz >= 5 && bz <= 11) {
          put(chunk, cursor, wx, WALK_Y, wz, LEDGE);
          if ((bz == 5 || bz == 11) && bx > 21 && !pillar) {
            put(chunk, cursor, wx, WALK_Y + 1, wz, RAIL);
          }
        }
      }
    }
    chunk.m_6978_(marker, MARKER, false);
    chunk.m_8092_(true);
  }

  private static void put(
      ChunkAccess chunk,
      BlockPos.MutableBlockPos cursor,
      int x,
      int y,
      int z,
      BlockState state) {
    cursor.m_122178_(x, y, z);
    chunk.m_6978_(cursor, state, false);
  }

  /**
   * Openings span y 38 to 127. Up to y 108 they reach 8 blocks either side of bz 32; above that
   * the half width is (127 - y) / 2, for example 8 at y 110, 3 at y 120 and 0 at y 127.
   */
  private static boolean archOpening(int z, int y) {
    if (y < 38 || y > TOP - 44) {
      return false;
    }
    int half = y <= 108 ? 8 : Math.max(0, (TOP - 44 - y) / 2);
    return Math.abs(z - 32) <= half;
  }
}
