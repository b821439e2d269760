/*
 * Stores one world's archive progress as saved data: counters, flags, phase, a random identity and
 * a receipt, each under a key from TextVault.read. get fetches the instance from the server's data
 * storage. Outside creator mode it also raises broken or banned when matching files exist in a
 * world directory. lock sets one of those flags, zeroes the run counters, saves through flush and
 * writes the matching file, so outside creator mode the flag returns on later loads. The file text
 * is joined by a call site that Linkage links once and caches.
 */
package io.veil.archive;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;

final class ArchiveProgress extends SavedData {
  long start;
  long highClock;
  long activeTicks;
  int goal;
  int value;
  int waitTicks;
  int mask;
  int collapse;
  int phase;
  int openMask;
  boolean enrolled;
  boolean broken;
  boolean banned;
  boolean targetsSpawned;
  /**
   * load replaces this only when the tag has the identity entry; m_7176_ parses it with
   * UUID.fromString, so it must stay a valid UUID string.
   */
  String identity = UUID.randomUUID().toString();
  String receipt = TextVault.read(16);

  /**
   * Passes load and the constructor as factories under a fixed key. The file checks only raise
   * flags in memory and never clear them; in creator mode they are skipped and the stored flags
   * stand.
   */
  static ArchiveProgress get(MinecraftServer server) {
    ArchiveProgress progress = server.m_129783_()
        .m_8895_()
        .m_164861_(ArchiveProgress::load, ArchiveProgress::new,
            TextVault.read(125));
    if (!ArchiveRepository.CREATOR) {
      if (Files.exists(server.m_129843_(LevelResource.f_78182_)
          .resolve(TextVault.read(126)))) {
        progress.broken = true;
      }
      if (Files.exists(server.m_129843_(LevelResource.f_78182_)
          .resolve(TextVault.read(127)))) {
        progress.banned = true;
      }
    }
    return progress;
  }

  static ArchiveProgress load(CompoundTag tag) {
    ArchiveProgress progress = new ArchiveProgress();
    progress.start = tag.m_128454_(TextVault.read(128));
    progress.highClock = tag.m_128454_(TextVault.read(129));
    progress.activeTicks = tag.m_128454_(TextVault.read(130));
    progress.goal = tag.m_128451_(TextVault.read(44));
    progress.value = tag.m_128451_(TextVault.read(131));
    progress.waitTicks = tag.m_128451_(TextVault.read(132));
    progress.mask = tag.m_128451_(TextVault.read(133));
    progress.collapse = tag.m_128451_(TextVault.read(134));
    progress.enrolled = tag.m_128471_(TextVault.read(135));
    progress.broken = tag.m_128471_(TextVault.read(136));
    progress.banned = tag.m_128471_(TextVault.read(137));
    if (tag.m_128403_(TextVault.read(47))) {
      progress.identity = tag.m_128342_(TextVault.read(47)).toString();
    }
    // Phase is clamped to 0..3, so a stored 7 loads as 3 and -1 as 0; no other field is
    // range-checked.
    progress.phase = Math.max(0, Math.min(3, tag.m_128451_(TextVault.read(62))));
    progress.openMask = tag.m_128451_(TextVault.read(138));
    progress.targetsSpawned = tag.m_128471_(TextVault.read(139));
    progress.receipt = tag.m_128461_(TextVault.read(140));
    return progress;
  }

  @Override
  public CompoundTag m_7176_(CompoundTag tag) {
    tag.m_128356_(TextVault.read(128), start);
    tag.m_128356_(TextVault.read(129), highClock);
    tag.m_128356_(TextVault.read(130), activeTicks);
    tag.m_128405_(TextVault.read(44), goal);
    tag.m_128405_(TextVault.read(131), value);
    tag.m_128405_(TextVault.read(132), waitTicks);
    tag.m_128405_(TextVault.read(133), mask);
    tag.m_128405_(TextVault.read(134), collapse);
    tag.m_128379_(TextVault.read(135), enrolled);
    tag.m_128379_(TextVault.read(136), broken);
    tag.m_128379_(TextVault.read(137), banned);
    tag.m_128405_(TextVault.read(62), phase);
    tag.m_128405_(TextVault.read(138), openMask);
    tag.m_128379_(TextVault.read(139), targetsSpawned);
    tag.m_128362_(TextVault.read(47), UUID.fromString(identity));
    tag.m_128359_(TextVault.read(140), receipt);
    return tag;
  }

  void flush(MinecraftServer server) {
    m_77762_();
    server.m_129783_().m_8895_().m_78151_();
  }

  /**
   * The counters are saved before the file write, so if writing fails, rethrown as
   * IllegalStateException, the flag and zeroed counters are still persisted. Example: ban false
   * sets broken and writes the path from read(126), the same path get checks to set broken again.
   */
  void lock(MinecraftServer server, boolean ban) {
    if (ban) {
      banned = true;
    } else {
      broken = true;
    }
    collapse = 0;
    waitTicks = 0;
    value = 0;
    flush(server);
    try {
      Files.writeString(server.m_129843_(LevelResource.f_78182_)
          .resolve(ban ? TextVault.read(127) : TextVault.read(126)), concat(identity, ban ? TextVault.read(141) : TextVault.read(142), receipt));
    } catch (IOException e) {
      throw new IllegalStateException(TextVault.read(144), e);
    }
  }

  // Links the concatenation call site through TextVault.concat once and caches it.
  private static String concat(String first, String second, String third) {
    // Slot 0 holds either the call site or the LinkageError from linking it, so a failed link is
    // rethrown on each later call rather than retried.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0,
            Linkage.site(concatHandle(), MethodHandles.lookup(), "makeConcatWithConstants", concatSiteType(), "143"),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target type to be exactly (String, String, String)String; any
      // throwable is rethrown unchecked through pass.
      return (String) ((CallSite) linked.get()).getTarget()
          .invokeExact(first, second, third);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Slot 1 caches the TextVault.concat handle; a reflective failure becomes the matching
   * LinkageError via failure and is cached as well.
   */
  private static MethodHandle concatHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(TextVault.class, "concat", concatHandleType()),
            null);
      } catch (ReflectiveOperationException e) {
        linked = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        linked = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType concatHandleType() {
    return MethodType.methodType(CallSite.class,
        new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            String.class,
            Object[].class});
  }

  private static MethodType concatSiteType() {
    return MethodType.methodType(String.class,
        new Class<?>[] {String.class, String.class, String.class});
  }

  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<>(2);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first result; a racing thread drops its own and returns the
     * stored one, so all callers share one site or error.
     */
    static Linkage keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new Linkage(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args go to the bootstrap unchanged, so args[2] is the expected MethodType; the result must
     * be a CallSite whose target has exactly that type. Errors pass through, other throwables
     * become BootstrapMethodError.
     */
    static Object site(
        MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0)
                != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    /**
     * T is inferred as RuntimeException and the cast is erased, so any throwable escapes
     * undeclared; it never returns, and the return type only lets callers write throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error)
        throws T {
      throw (T) error;
    }
  }

}
