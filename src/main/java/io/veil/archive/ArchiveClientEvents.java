/*
 * Keeps the last status the server pushed in a static field. While the client is in one of the
 * archive's dimensions, it turns that status into visuals: fog distance and colour, camera roll
 * and pitch jitter, falling particles, a title on entry, a staged HUD overlay, and a screen that
 * replaces the death screen. The collapse counter drives nearly all of it, with thresholds at 60
 * and 260 shared by several handlers and 620 used by the HUD. The HUD status line is joined
 * through a lazily linked call site cached in Linkage.
 */
package io.veil.archive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RenderGuiEvent;

/**
 * Client-side effects driven by the status the server sends: fog, fog colour, camera sway,
 * particles, the HUD overlay and a replacement for the death screen.
 */
@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = ArchiveRepository.ID,
        value = net.minecraftforge.api.distmarker.Dist.CLIENT)
public final class ArchiveClientEvents {

    /**
     * This is the starting value until the first update. Collapse, phase and goal read zero and
     * open is false, so the HUD shows the phase-zero line and only the base fog applies.
     */
    static ArchiveNetwork.Status status = new ArchiveNetwork.Status(0, 0, 0, 0,
            0L, false, TextVault.read(16), 0);
    static final java.util.Random RNG = new java.util.Random();

    /** True while the client's level is one of the archive's dimensions. */
    static boolean here() {
        // The level is null while no world is loaded, so this check keeps every handler away from
        // a missing level.
        return Minecraft.m_91087_().f_91073_ != null
                && Phases.contains(Minecraft.m_91087_().f_91073_.m_46472_());
    }

    /** Applies a status update from the server. */
    static void receive(ArchiveNetwork.Status s) {
        status = s;
        Minecraft mc = Minecraft.m_91087_();
        // When collapse returns to zero, a terminal screen left open is closed first, since Escape
        // cannot close it.
        if (s.collapse() == 0 && mc.f_91080_ instanceof TerminalScreen) mc.m_91152_(null);
        // Open the screen the server asked for.
        if (s.open() && s.collapse() == 0) mc.m_91152_(new ArchiveScreen());
    }

    /* ---------------- world distortion, by decay stage ---------------- */

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void fog(net.minecraftforge.client.event.ViewportEvent.RenderFog ev) {
        if (!here()) return;
        // Fog closes in once collapse passes 260.
        float near = 8.0F, far = 110.0F;
        // The test is strictly above 260, so collapse 260 still gets the wider 8 to 110 fog.
        if (status.collapse() > 260) { near = 2.0F; far = 50.0F; }
        ev.setNearPlaneDistance(near); ev.setFarPlaneDistance(far);
        // Forge applies the changed plane distances only when this event is cancelled.
        ev.setCanceled(true);
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void color(net.minecraftforge.client.event.ViewportEvent.ComputeFogColor ev) {
        if (!here()) return;
        // The blend factor runs from 0 at no collapse to 1 at 500 and beyond. For example,
        // collapse 250 gives 0.5, so red becomes half the base red plus 0.475, while green and
        // blue are halved.
        float desat = Math.min(1.0F, status.collapse() / 500.0F);
        // One base colour per dimension, fading towards red as collapse grows.
        int phase = Phases.index(Minecraft.m_91087_().f_91073_.m_46472_());
        float[][] base = {
                {0.77F, 0.67F, 0.42F}, {0.72F, 0.75F, 0.65F},
                {0.38F, 0.47F, 0.55F}, {0.31F, 0.34F, 0.35F}};
        float[] c = base[phase];
        // At full blend the fog is 0.95, 0, 0 in every dimension.
        ev.setRed(c[0] * (1 - desat) + 0.95F * desat);
        ev.setGreen(c[1] * (1 - desat));
        ev.setBlue(c[2] * (1 - desat));
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void camera(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles ev) {
        if (!here() || status.collapse() < 60) return;
        // Camera sway grows with collapse, capped at 2.5.
        float k = Math.min(2.5F, (status.collapse() - 60) / 180.0F);
        // Roll follows a sine of wall-clock time, so the sway does not depend on frame rate. Its
        // period is about 0.57 seconds.
        ev.setRoll((float) Math.sin(System.nanoTime() / 90_000_000.0) * k);
        // Pitch gets fresh random jitter of up to half of k either way each time the event fires,
        // on top of the camera's own pitch.
        ev.setPitch(ev.getPitch() + (RNG.nextFloat() - 0.5F) * k);
    }

    /* ---------------- death screen replacement ---------------- */

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void screen(net.minecraftforge.client.event.ScreenEvent.Opening ev) {
        // While collapse is under way, the death screen is swapped for the terminal screen.
        if (ev.getNewScreen() instanceof net.minecraft.client.gui.screens.DeathScreen
                && status.collapse() > 0) {
            // Only the death screen is swapped, and only while collapse is above zero; any other
            // screen opens unchanged.
            ev.setNewScreen(new TerminalScreen());
        }
    }

    /**
     * Holds the last dimension index whose title was shown. -1 means none, so returning after
     * leaving the archive shows the title again.
     */
    static int enteredPhase = -1;

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void tick(net.minecraftforge.event.TickEvent.ClientTickEvent e) {
        // Works once per tick, at the end phase, rather than at both phases.
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!here()) { enteredPhase = -1; return; }
        Minecraft mc = Minecraft.m_91087_();
        // Nothing runs without a player or while the game is paused, which also stops particles.
        if (mc.f_91074_ == null || mc.m_91104_()) return;

        // Show the dimension's title once on entry.
        int i = Phases.index(mc.f_91073_.m_46472_());
        // The title waits while a screen is open and shows on the first tick after it closes.
        // Moving between two archive dimensions also shows it, because the index changes.
        if (i != enteredPhase && mc.f_91080_ == null) {
            enteredPhase = i;
            // Sets the fade-in, stay and fade-out times in ticks.
            mc.f_91065_.m_168684_(16, 72, 26);
            mc.f_91065_.m_168711_(net.minecraft.network.chat.Component.m_237113_(Phases.SUBTITLES[i]));
            mc.f_91065_.m_168714_(net.minecraft.network.chat.Component.m_237113_(Phases.NAMES[i]));
        }

        net.minecraft.core.particles.DustParticleOptions warm =
                new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(0.96F, 0.75F, 0.36F), 0.7F);
        // Spawns 2 particles per tick normally and 16 once collapse passes 60. The type switches
        // from warm dust to the other particle once collapse passes 260.
        for (int k = 0; k < (status.collapse() > 60 ? 16 : 2); k++) {
            var ptype = status.collapse() > 260
                    ? net.minecraft.core.particles.ParticleTypes.f_123783_ : warm;
            // Each particle spawns at a random point in a 32 by 24 by 32 box centred on the player
            // and drifts slowly downward.
            mc.f_91073_.m_7106_(ptype,
                    mc.f_91074_.m_20185_() + (RNG.nextDouble() - 0.5) * 32,
                    mc.f_91074_.m_20186_() + (RNG.nextDouble() - 0.5) * 24,
                    mc.f_91074_.m_20189_() + (RNG.nextDouble() - 0.5) * 32,
                    0, -0.01, 0);
        }
    }

    /** HUD overlay; its stage follows the collapse counter. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void hud(RenderGuiEvent.Post ev) {
        if (!here()) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = ev.getGuiGraphics();
        int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();

        // Collapse zero means normal play: only the status line is drawn, and the stages below are
        // skipped.
        if (status.collapse() == 0) {
            // No collapse: phase name and goal counter.
            g.m_280056_(mc.f_91062_,
                    concat(Phases.NAMES[Math.max(0, Math.min(3, status.phase()))],
                            String.format(TextVault.read(12), Math.min(64, status.goal()))),
                    10, 10, 0xDCC68C, true);
            return;
        }

        int c = status.collapse();
        // The stage bounds are half-open: 60 starts stage two, 260 starts stage three and 620
        // starts stage four.
        if (c < 60) {
            // Stage one: dark overlay with a message.
            g.m_280509_(0, 0, w, h, 0xC0000000);
            g.m_280137_(mc.f_91062_, TextVault.read(14), w / 2, h / 2, 0xFFFFFF);
        } else if (c < 260) {
            // Stage two: a red message.
            g.m_280137_(mc.f_91062_, TextVault.read(15), w / 2, h / 2, 0xD02020);
        } else if (c < 620) {
            // Stage three: random red streaks over a tint.
            for (int k = 0; k < 18; k++) {
                // Each streak starts at a random pixel and is 5 to 94 pixels wide and 3 high,
                // clipped at the screen edge.
                int x = RNG.nextInt(w), y = RNG.nextInt(h);
                g.m_280509_(x, y, Math.min(w, x + RNG.nextInt(90) + 5), Math.min(h, y + 3),
                        0xC0400000);
            }
            // The tint is drawn after the streaks, so it lies over them.
            g.m_280509_(0, 0, w, h, 0x35B00000);
        } else {
            // Stage four: terminal message and receipt.
            g.m_280509_(0, 0, w, h, 0xDF080000);
            g.m_280137_(mc.f_91062_, TextVault.read(10), w / 2, h / 2 - 12, 0xEE2020);
            // The receipt is drawn as given, below the message.
            g.m_280137_(mc.f_91062_, status.receipt(), w / 2, h / 2 + 16, 0xFFFFFF);
        }
    }

    /* Replaces the death screen; Escape does not close it. */
    static final class TerminalScreen extends Screen {
        /**
         * This is the screen's title; render draws it in red above the middle of the screen.
         */
        TerminalScreen() { super(net.minecraft.network.chat.Component.m_237113_(TextVault.read(10))); }
        /**
         * Returning false keeps Escape from closing the screen. Only a zero-collapse update in
         * receive closes it.
         */
        @Override public boolean m_6913_() { return false; }
        public boolean m_7043_() { return false; }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            // The background is fully opaque, unlike the HUD overlays, so it hides the world.
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF080000);
            g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 12, 0xEE2020);
            g.m_280137_(f_96547_, TextVault.read(11),
                    f_96543_ / 2, f_96544_ / 2 + 5, 0xAA1616);
            // The receipt is read from status on every frame, so a new one shows as soon as
            // receive stores it.
            g.m_280137_(f_96547_, status.receipt(), f_96543_ / 2, f_96544_ / 2 + 24, 0xFFFFFF);
        }
    }

    /**
     * Joins the two strings through the cached call site, whose target takes two strings and
     * returns one. Any failure, checked or not, is rethrown unchanged through pass.
     */
    private static String concat(String a, String b) {
        try { return (String) concatSite().getTarget().invokeExact(a, b); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static CallSite concatSite() {
        // Slot 0 holds the call site, or the linkage error from the first attempt. The first
        // stored result is kept, so a failure repeats on later calls instead of linking again.
        var cs = Linkage.cells.get(0);
        if (cs == null) try {
            // A LinkageError from concatHandle, including one it cached earlier, is caught here
            // and cached in slot 0 as well.
            cs = Linkage.keep(0,
                    Linkage.site(concatHandle(), MethodHandles.lookup(), "makeConcatWithConstants", concatType(), "13"), null);
        } catch (LinkageError e) { cs = Linkage.keep(0, null, e); }
        return (CallSite) cs.get();
    }

    private static MethodHandle concatHandle() {
        // Slot 1 caches the bootstrap handle the same way. Reflective failures are first turned
        // into matching linkage errors by failure.
        var mh = Linkage.cells.get(1);
        if (mh == null) try {
            // TextVault.concat must be a static method with exactly the shape from lookupType, or
            // this lookup fails.
            mh = Linkage.keep(1, MethodHandles.lookup().findStatic(TextVault.class, "concat", lookupType()), null);
        } catch (ReflectiveOperationException e) { mh = Linkage.keep(1, null, Linkage.failure(e)); }
        catch (LinkageError e) { mh = Linkage.keep(1, null, e); }
        return (MethodHandle) mh.get();
    }

    private static MethodType lookupType() {
        // This is the shape of a bootstrap method: lookup, name, expected type, a string argument
        // and trailing extra arguments, returning a call site.
        return MethodType.methodType(CallSite.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class,
                Object[].class
        });
    }
    private static MethodType concatType() {
        // This is the type the call site's target must match in Linkage.site: two strings in, one
        // string out.
        return MethodType.methodType(String.class, new Class<?>[] {
                String.class,
                String.class
        });
    }

    /** Client-side entity renderers, registered on the mod bus. */
    @net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = ArchiveRepository.ID,
            value = net.minecraftforge.api.distmarker.Dist.CLIENT,
            bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD)
    public static class Renderers {
        @net.minecraftforge.eventbus.api.SubscribeEvent
        public static void register(net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers e) {
            // Registers one renderer per entity type in RecordMobs.TYPES, all sharing the humanoid model
            // layers and a 0.5 shadow radius.
            for (var r : RecordMobs.TYPES) e.registerEntityRenderer(r.get(), ctx -> new net.minecraft.client.renderer.entity
                    .HumanoidMobRenderer<RecordMobs.RecordMob, net.minecraft.client.model.ZombieModel<RecordMobs.RecordMob>>(
                    ctx, new net.minecraft.client.model.ZombieModel<>(
                    ctx.m_174023_(net.minecraft.client.model.geom.ModelLayers.f_171223_)), 0.5F) {
                {
                    // The instance initialiser adds held-item and armour layers, so mobs show what
                    // they carry and wear.
                    m_115326_(new net.minecraft.client.renderer.entity.layers.ItemInHandLayer<>(this, ctx.m_234598_()));
                    m_115326_(new net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer<>(this,
                            new net.minecraft.client.model.ZombieModel<>(ctx.m_174023_(net.minecraft.client.model.geom.ModelLayers.f_171226_)),
                            new net.minecraft.client.model.ZombieModel<>(ctx.m_174023_(net.minecraft.client.model.geom.ModelLayers.f_171227_)),
                            ctx.m_266367_()));
                }
                // Every record mob uses the same texture.
                @Override public net.minecraft.resources.ResourceLocation m_5478_(RecordMobs.RecordMob m) {
                    return new net.minecraft.resources.ResourceLocation(TextVault.read(8), TextVault.read(9));
                }
                @Override protected void m_7546_(RecordMobs.RecordMob m,
                        com.mojang.blaze3d.vertex.PoseStack s, float pt) {
                    // Size by archetype.
                    float sc = m.archetype == 10 ? 1.35F
                            : (m.archetype == 4 || m.archetype == 8) ? 1.15F
                            : m.archetype == 2 ? 0.85F : 1.0F;
                    // Scales the whole pose before the model is drawn. For example, archetype 10
                    // renders at 1.35 times size, 2 at 0.85, and unlisted archetypes at normal
                    // size.
                    s.m_85841_(sc, sc, sc);
                }
            });
        }
    }

    private static final class Linkage {
        /**
         * Has two slots: 0 for the concat call site and 1 for its bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        final Object value;
        /**
         * A non-null error marks a failed link, and get rethrows it on every call.
         */
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int slot, Object value, LinkageError error) {
            // Only the first result stored for a slot is kept. A later or concurrent caller gets
            // that stored one back, not its own.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle boot, Object... args) {
            try {
                // args[2] must be the MethodType the target has to match, which is checked just
                // below.
                Object out = boot.invokeWithArguments(args);
                if (!(out instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle boot, Object... args) {
            try {
                // Rejects a handle that cannot serve as a bootstrap: one with fewer than two
                // parameters, or whose first parameter is not Lookup.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The bootstrap's result goes through an identity handle for the class in args[2],
                // which casts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a linkage error is returned as is.
            if (e.getCause() instanceof LinkageError le) return le;
            // Other exceptions map to the closest linkage error, falling back to
            // IncompatibleClassChangeError.
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause for the stack trace, or the exception itself when it has
            // no cause.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
