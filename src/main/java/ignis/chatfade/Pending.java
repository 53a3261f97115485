/*
 * Queues plain chat lines until their author can be resolved, then records a fade for lines whose
 * opacity falls below 1. add() stamps each line with a 500 ms deadline and evicts the oldest entry
 * at 64. resolve(), run every tick, retries BubbleBridge.findAuthor for each queued line and
 * stores the result through LineAlpha.put. All access locks on QUEUE.
 */
package ignis.chatfade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class Pending {

    private Pending() {}

    private record Entry(String plain, long deadlineMs) {}

    private static final List<Entry> QUEUE = new ArrayList<>();
    private static final long WAIT_MS = 500;
    private static final int LIMIT = 64;

    public static void add(String plain) {
        if (plain == null || plain.isBlank()) return;
        synchronized (QUEUE) {
            if (QUEUE.size() >= LIMIT) QUEUE.remove(0);
            QUEUE.add(new Entry(plain, System.currentTimeMillis() + WAIT_MS));
        }
    }

    public static void resolve() {
        // While fading is off, the queue is emptied each tick, so lines queued then are never
        // faded later.
        if (!FadeState.isEnabled()) {
            synchronized (QUEUE) { QUEUE.clear(); }
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (QUEUE) {
            Iterator<Entry> it = QUEUE.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                UUID author = BubbleBridge.findAuthor(e.plain());
                if (author != null) {
                    float alpha = FadeState.alphaFor(author);
                    // Lines at full opacity are not stored, so LineAlpha holds only faded lines.
                    if (alpha < 1f) LineAlpha.put(e.plain(), alpha);
                    it.remove();
                } else if (now > e.deadlineMs()) {
                    it.remove();
                }
            }
        }
    }

    public static void clear() {
        synchronized (QUEUE) { QUEUE.clear(); }
    }
}
