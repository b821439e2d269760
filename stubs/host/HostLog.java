// Stand-in of the host: the one place where the stand-in records what the game shows the player
// (chat, titles, disconnects, screens, sounds, effects, drawing), so the console can print it and
// tests can read it.
package host;

import java.util.ArrayList;
import java.util.List;

public final class HostLog {
    public static final List<String> LINES = new ArrayList<>();
    public static boolean echo = true;

    public static synchronized void line(String text) {
        LINES.add(text);
        if (echo) System.out.println(text);
    }
}
