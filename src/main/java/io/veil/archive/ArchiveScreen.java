/*
 * Builds a client screen whose content depends on the page field and on ArchiveRepository.CREATOR.
 * When CREATOR is set, tab buttons switch between three pages and the status page gains goal
 * controls. Every action button calls ArchiveNetwork.control with a numeric code and argument. Rendering reads
 * ArchiveClientEvents.status to show route, goal and progress text. Labels come from TextVault, and formatted
 * strings come from call sites built once through TextVault.concat and cached in the Linkage
 * cells, with cells 0 to 9 each fixed to one helper.
 */
package io.veil.archive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class ArchiveScreen extends Screen {
    /**
     * Selects the page that both the widget setup and rendering read. Without CREATOR no tab
     * button exists, so it stays 0.
     */
    int page;

    /**
     * Holds ten place names, one for each place button index 0 to 9, used as they are only while
     * the phase is 0.
     */
    static final String[] PLACES = {
        TextVault.read(357), TextVault.read(358), TextVault.read(170), TextVault.read(178),
        TextVault.read(182), TextVault.read(359), TextVault.read(198), TextVault.read(360),
        TextVault.read(361), TextVault.read(362)
    };

    /**
     * Clamps the phase to 0..3 first, so a phase of 7 is handled as 3 and a negative one as 0.
     * Phases 1 to 3 ignore PLACES and format the 1-based number instead, so index 4 becomes
     * placeThree(5).
     */
    static String place(int index) {
        int phase = Math.max(0, Math.min(3, ArchiveClientEvents.status.phase()));
        if (phase == 0) return PLACES[index];
        if (phase == 1) return placeOne(index + 1);
        if (phase == 2) return placeTwo(index + 1);
        return placeThree(index + 1);
    }

    /**
     * Picks one of two titles depending on CREATOR, so the title is fixed when the screen is
     * created.
     */
    ArchiveScreen() {
        super(Component.m_237113_(ArchiveRepository.CREATOR ? TextVault.read(334) : TextVault.read(335)));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Adds a button 20 units high at the given spot whose press runs action. The width is supplied
     * by the caller.
     */
    void button(String text, int x, int y, int width, Runnable action) {
        this.m_142416_(Button.m_253074_(Component.m_237113_(text), b -> action.run()).m_252987_(x, y, width, 20).m_253136_());
    }

    @Override
    protected void m_7856_() {
        // Centres a panel at most 300 wide with a margin of at least 4. Width 400 gives x 50 and
        // width 300; width 200 gives x 4 and width 192. Rendering repeats the same formula so the
        // background matches the buttons.
        int panelX = Math.max(4, this.f_96543_ / 2 - 150);
        int panelW = Math.min(300, this.f_96543_ - 8);
        if (ArchiveRepository.CREATOR) {
            // Splits the panel width into three tabs. Each tab stores its index in page and then
            // calls m_232761_, so the button set is rebuilt for that page.
            for (int i = 0; i < 3; i++) {
                // Copies the loop variable because a lambda can only capture an effectively final
                // local.
                int tab = i;
                button(new String[]{TextVault.read(336), TextVault.read(337), TextVault.read(338)}[i], panelX + i * panelW / 3, 27, panelW / 3 - 3, () -> { page = tab; this.m_232761_(); });
            }
        }
        // Goal controls sit in two rows just above the close button, at height minus 72 and minus
        // 48.
        if (page == 0 && ArchiveRepository.CREATOR) {
            int y = this.f_96544_ - 72;
            // Clamps the new goal to 0..63, the same range used when indexing Goals.GOALS, so
            // stepping never leaves that table.
            button(TextVault.read(339), panelX, y, panelW / 2 - 3, () -> ArchiveNetwork.control(2, Math.max(0, ArchiveClientEvents.status.goal() - 1)));
            button(TextVault.read(340), panelX + panelW / 2, y, panelW / 2, () -> ArchiveNetwork.control(2, Math.min(63, ArchiveClientEvents.status.goal() + 1)));
            // Sends the site of the current goal, with the goal index capped at 63 and a negative
            // site raised to 0.
            button(TextVault.read(341), panelX, y + 24, panelW / 2 - 3, () -> ArchiveNetwork.control(0, Math.max(0, Goals.GOALS[Math.min(63, ArchiveClientEvents.status.goal())].site())));
            button(TextVault.read(342), panelX + panelW / 2, y + 24, panelW / 2, () -> ArchiveNetwork.control(5, 0));
        }
        if (page == 1) {
            // Lays out four route buttons two per row, at y 47 and 68, each sending its route
            // index with code 6.
            for (int i = 0; i < 4; i++) {
                int route = i;
                button(Phases.NAMES[i], panelX + i % 2 * (panelW / 2), 47 + i / 2 * 21, panelW / 2 - 3, () -> ArchiveNetwork.control(6, route));
            }
            // Sends code 0 with -1, while the place buttons below send site indexes 0 to 9 with
            // the same code.
            button(TextVault.read(343), panelX, 90, panelW, () -> ArchiveNetwork.control(0, -1));
            // Places ten buttons in two columns of five rows from y 111 down to 195. The labels
            // pair the 1-based number with the name from place(i).
            for (int i = 0; i < 10; i++) {
                int site = i;
                button(numberedPlace(i + 1, place(i)), panelX + i % 2 * (panelW / 2), 111 + i / 2 * 21, panelW / 2 - 3, () -> ArchiveNetwork.control(0, site));
            }
        }
        if (page == 2) {
            // The three buttons on the middle row share code 3 and differ only in the argument 0,
            // 1 or 2.
            button(TextVault.read(345), panelX, 58, panelW, () -> ArchiveNetwork.control(1, 0));
            button(TextVault.read(346), panelX, 86, panelW / 3 - 3, () -> ArchiveNetwork.control(3, 0));
            button(TextVault.read(347), panelX + panelW / 3, 86, panelW / 3 - 3, () -> ArchiveNetwork.control(3, 1));
            button(TextVault.read(348), panelX + 2 * panelW / 3, 86, panelW / 3 - 3, () -> ArchiveNetwork.control(3, 2));
            button(TextVault.read(349), panelX, 115, panelW, () -> ArchiveNetwork.control(4, 0));
        }
        // Adds a full-width closing button at the bottom on every page, whatever the CREATOR
        // setting.
        button(TextVault.read(350), panelX, this.f_96544_ - 24, panelW, this::m_7379_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(graphics);
        int panelX = Math.max(4, this.f_96543_ / 2 - 150);
        int panelW = Math.min(300, this.f_96543_ - 8);
        graphics.m_280509_(panelX - 4, 5, panelX + panelW + 4, this.f_96544_ - 2, 0xEF141719);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 11, 0xE1CA8B);
        if (page == 0) {
            ArchiveNetwork.Status status = ArchiveClientEvents.status;
            // Clamps the phase the same way as place, so it can safely index Phases.NAMES and Phases.end.
            int route = Math.max(0, Math.min(3, status.phase()));
            Goals.Goal goal = Goals.GOALS[Math.min(63, status.goal())];
            // Once the goal reaches the route's end value, the page shows the exit label and exit
            // text in place of the goal entry.
            boolean exitTask = status.goal() >= Phases.end(route);
            graphics.m_280488_(this.f_96547_, pageTitle(Phases.NAMES[route], exitTask ? TextVault.read(351) : goalLabel(status.goal() + 1)), panelX + 4, 57, 0xFFFFFF);
            graphics.m_280554_(this.f_96547_, Component.m_237113_(exitTask ? exitLabel(Phases.exit(route).m_123344_()) : goalText(goal.title(), goal.instruction(route))), panelX + 4, 77, panelW - 8, 0xCFCFCF);
            // Counts the set bits of the mask, so a mask of 0b1011 shows 3. The text sits at least
            // at y 116 and otherwise 93 above the bottom.
            graphics.m_280488_(this.f_96547_, valueText(status.value(), Integer.bitCount(status.mask())), panelX + 4, Math.max(116, this.f_96544_ - 93), 0xC4B283);
        }
        if (page == 2) graphics.m_280554_(this.f_96547_, Component.m_237113_(TextVault.read(356)), panelX + 4, 145, panelW - 8, 0xB8B8B8);
        // Runs the superclass render last so widgets are drawn over the panel and text.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    private static String placeOne(int number) {
        // Links lazily: the cell is read, a call site is built only if the cell is empty, and keep
        // returns whichever entry won the cell. A LinkageError is cached as well, so later calls
        // rethrow it without relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, method name, call type and constant key in that order.
                // Linkage.site checks args[2] against the target type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", intToStringType(), "331"), null);
            } catch (LinkageError error) {
                // Also catches a LinkageError rethrown from bootstrapHandle, so a failed bootstrap
                // lookup is cached here too.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int)String, which is why the argument is an int
            // and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(number);
        } catch (Throwable error) {
            // Rethrows any Throwable unchanged, including checked ones, without wrapping.
            throw Linkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the TextVault.concat handle that every formatting helper shares as its
        // bootstrap.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextVault.class, "concat", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into a LinkageError so it can be cached and
                // rethrown from get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        // Matches a bootstrap that takes a lookup, name, type, a String key and trailing Object
        // arguments and returns a CallSite.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class, Object[].class);
    }

    private static MethodType intToStringType() {
        return MethodType.methodType(String.class, int.class);
    }

    private static String placeTwo(int number) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", intToStringType(), "332"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(number);
        } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static String placeThree(int number) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", intToStringType(), "333"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(number);
        } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static String numberedPlace(int number, String name) {
        // Uses the same key as pageTitle but a different call type, so the two need separate cells
        // (4 and 5).
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", intStringType(), "344"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(number, name);
        } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static MethodType intStringType() {
        return MethodType.methodType(String.class, int.class, String.class);
    }

    private static String pageTitle(String a, String b) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", stringPairType(), "344"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static MethodType stringPairType() {
        return MethodType.methodType(String.class, String.class, String.class);
    }

    private static String goalLabel(int number) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", intToStringType(), "352"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(number); } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static String exitLabel(String place) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", stringType(), "353"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(place); } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static String goalText(String title, String instruction) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", stringPairType(), "354"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(title, instruction); } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static String valueText(int value, int blocks) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "makeConcatWithConstants", intPairType(), "355"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, blocks); } catch (Throwable error) { throw Linkage.pass(error); }
    }

    private static MethodType intPairType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    // Caches call sites built through TextVault.concat, one cell per site.
    private static final class Linkage {
        /**
         * Ten slots, one for each helper index 0 to 9. A null slot means the helper has not been
         * linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first store into an empty slot wins. A thread that loses the race discards
            // its own result and gets the stored one.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // Rethrows the same cached error on every call, so a failed link is never retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * Any non-Error failure, including the type checks below, surfaces as a
         * BootstrapMethodError. That is a LinkageError, which the callers catch and cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // Rejects a call site whose target type differs from the requested one, since the
                // later invokeExact depends on that match.
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first before invoking the
                // bootstrap.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object constant = bootstrap.invokeWithArguments(args);
                // Passes the result through an identity handle of the requested class, so a value
                // that does not fit that class fails and is wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps each reflective exception to its LinkageError counterpart; for example, a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message. If the cause is
         * already a LinkageError, it is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) wrapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) wrapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) wrapped = new NoSuchFieldError(error.getMessage());
            // Keeps the original cause when there is one, and otherwise uses the reflective
            // exception itself.
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
