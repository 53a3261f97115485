package ignis.chatfade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_5481;

/**
 * Dimming factors of recorded chat lines. A drawn line is matched to a recorded message by
 * normalized text, so each wrapped part of a message gets the message's factor.
 */
public final class LineAlpha {

    private LineAlpha() {}

    private record Entry(String text, float alpha) {}

    private static final List<Entry> LINES = new ArrayList<>();
    private static final int LIMIT = 64;

    /**
     * The form in which hint text, chat lines and drawn lines are compared.
     */
    public static String normalize(String s) {
        return BubbleBridge.squash(s);
    }

    public static void put(String plain, float alpha) {
        String text = normalize(plain);
        if (text.isEmpty()) return;
        synchronized (LINES) {
            // Past 64 entries the oldest is dropped first.
            if (LINES.size() >= LIMIT) LINES.remove(0);
            LINES.add(new Entry(text, alpha));
        }
    }

    public static float get(class_5481 text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        String line = normalize(sb.toString());
        if (line.isEmpty()) return 1f;
        synchronized (LINES) {
            // The newest message that holds the drawn line wins.
            for (int i = LINES.size() - 1; i >= 0; i--) {
                if (LINES.get(i).text().contains(line)) return LINES.get(i).alpha();
            }
        }
        return 1f;
    }

    public static void clear() {
        synchronized (LINES) { LINES.clear(); }
    }

    public static int size() {
        synchronized (LINES) { return LINES.size(); }
    }
}
