// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Working bus: listeners typed by class, or untyped lambdas tried with ClassCastException. */
public class EventBus implements IEventBus {
    private record L(Class<?> type, Consumer<Object> call) {}
    private final List<L> listeners = new ArrayList<>();

    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> c = isClass ? (Class<?>) target : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || m.getParameterCount() != 1
                    || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            m.setAccessible(true);
            Object self = isClass ? null : target;
            listeners.add(new L(m.getParameterTypes()[0], e -> {
                try { m.invoke(self, e); }
                catch (java.lang.reflect.InvocationTargetException x) {
                    if (x.getCause() instanceof RuntimeException r) throw r;
                    if (x.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(x.getCause());
                } catch (IllegalAccessException x) { throw new RuntimeException(x); }
            }));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new L(null, (Consumer<Object>) (Consumer<?>) listener));
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new L(type, (Consumer<Object>) (Consumer<?>) listener));
    }

    public boolean post(Event event) {
        for (L l : List.copyOf(listeners)) {
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
            } else {
                try { l.call.accept(event); } catch (ClassCastException wrongType) {
                    if (!isLambdaCast(wrongType)) throw wrongType;
                }
            }
        }
        return event.isCanceled();
    }

    // A lambda given the wrong event type fails at its synthetic bridge cast (first stack frame);
    // that frame is hidden from stack traces, so the first visible frame is then post itself.
    private static boolean isLambdaCast(ClassCastException e) {
        StackTraceElement[] st = e.getStackTrace();
        return st.length > 0 && (st[0].getMethodName().contains("accept")
            || st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("post"));
    }
}
