/*
 * Keeps a short-lived in-memory record of which player sent which chat text, filled from a
 * server-to-client payload and queried by chat-line text. register() installs the payload type and
 * a receiver that splits each payload body at its first NUL into an author UUID and a normalized
 * text, then appends the pair to RECENT. authorOf() matches a normalized chat line against those
 * entries by containment in either direction. RECENT is shared between the network receiver and
 * the callers of authorOf, so every access locks on the list itself.
 */
package ignis.chatfade;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class AuthorChannel {

    public static final class_2960 ID = class_2960.method_60655("votiverp", "chatauthor");
    /**
     * Entries are appended in arrival order, so index 0 is always the oldest, which the LIMIT
     * eviction relies on.
     */
    private static final List<Entry> RECENT = new ArrayList<>();
    private static final long TTL_MS = 4000;
    private static final int LIMIT = 64;

    private AuthorChannel() {}

    public static void register() {
        PayloadTypeRegistry.playS2C().register(Payload.PAYLOAD_ID, Payload.CODEC);
        // Any malformed body, such as a text that is not a UUID before the separator, ends in the
        // catch and is dropped without reaching the list.
        ClientPlayNetworking.registerGlobalReceiver(Payload.PAYLOAD_ID, (payload, context) -> {
            try {
                String body = new String(payload.data(), StandardCharsets.UTF_8);
                int sep = body.indexOf('\0');
                // sep <= 0 rejects both a body with no separator (-1) and one with an empty UUID
                // part (0).
                if (sep <= 0) return;
                UUID author = UUID.fromString(body.substring(0, sep));
                String text = LineAlpha.normalize(body.substring(sep + 1));
                // A text under 3 chars would be contained in almost any chat line, so it is dropped.
                if (text.length() < 3) return;
                synchronized (RECENT) {
                    // With the list at 64, a new arrival first removes the entry at index 0, so
                    // the list never grows past LIMIT.
                    if (RECENT.size() >= LIMIT) RECENT.remove(0);
                    // Expiry is an absolute time: an entry received at time t stops matching after
                    // t + 4000 ms.
                    RECENT.add(new Entry(author, text, System.currentTimeMillis() + TTL_MS));
                }
            } catch (Throwable ignored) {}
        });
    }

    /**
     * Returns the author of the first unexpired entry that matches, or null when none matches or
     * the line normalizes to under 3 chars. Expired entries are pruned only during this scan, and
     * a hit returns before the rest of the list is checked.
     */
    public static UUID authorOf(String chatLinePlain) {
        String needle = LineAlpha.normalize(chatLinePlain);
        if (needle.length() < 3) return null;
        long now = System.currentTimeMillis();
        synchronized (RECENT) {
            Iterator<Entry> it = RECENT.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                // Removing through the iterator keeps the scan valid while expired entries are
                // pruned.
                if (now > e.expiresAt()) { it.remove(); continue; }
                // Matching works both ways, so a chat line that adds a prefix to the sent text
                // still matches because the needle contains the entry's text.
                if (e.text().contains(needle) || needle.contains(e.text())) return e.author();
            }
            return null;
        }
    }

    public static int cachedCount() {
        synchronized (RECENT) { return RECENT.size(); }
    }

    private record Entry(UUID author, String text, long expiresAt) {}

    /**
     * read takes every readable byte left in the buffer, so the body needs no length field but
     * must fill the rest of the buffer.
     */
    public record Payload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<Payload> PAYLOAD_ID = new class_8710.class_9154<>(ID);
        public static final class_9139<class_9129, Payload> CODEC = class_8710.method_56484(
                (payload, buf) -> payload.write(buf),
                buf -> read(buf)
        );

        private void write(class_9129 buf) {
            buf.method_52983(data);
        }

        private static Payload read(class_9129 buf) {
            byte[] bytes = new byte[buf.readableBytes()];
            buf.method_52979(bytes);
            return new Payload(bytes);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return PAYLOAD_ID;
        }
    }
}
