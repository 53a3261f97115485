/*
 * Finds the player who wrote a chat line by trying three sources in order: the AuthorChannel
 * cache, the message lists held in a separate bubble-chat mod's packets, and the text that mod's
 * bubbles currently show. The bubble mod is reached only by reflection, and the Method and Field
 * objects are cached in static fields after their first lookup. Each lookup writes lastReport, and
 * some paths also write lastChatLine or lastBubbleText, which the debug command prints. squash
 * normalizes both chat lines and bubble text so they can be compared by substring.
 */
package ignis.chatfade;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BubbleBridge {

    private BubbleBridge() {}

    /**
     * These fields are volatile because lookups write them and the debug command reads them.
     */
    public static volatile String lastReport = "поиска ещё не было";
    public static volatile String lastChatLine = "-";
    public static volatile String lastBubbleText = "-";

    /**
     * shouldSkip returns true for a null line or for any line containing one of these markers.
     */
    private static final String[] SKIP_MARKERS = {"(кричит)", "(шепчет)", "Объявление"};

    private static Method mRenders;
    private static Method mPeek;
    private static Method mPackets;
    private static Field fMessages;
    /**
     * Once set, renders() returns null for good, so findAuthor reports the bubble mod as missing
     * for the rest of the session.
     */
    private static boolean methodsFailed;

    public static boolean shouldSkip(String chatLinePlain) {
        if (chatLinePlain == null) return true;
        for (String marker : SKIP_MARKERS) {
            if (chatLinePlain.contains(marker)) return true;
        }
        return false;
    }

    public static UUID findAuthor(String chatLinePlain) {
        if (chatLinePlain == null || chatLinePlain.isBlank()) return null;
        // A null map ends the lookup at once, so in that case neither the channel cache nor the
        // packets are consulted.
        Map<?, ?> renders = renders();
        if (renders == null) {
            lastReport = "мод пузырей не найден";
            return null;
        }
        // With no bubbles on screen, the same channel-then-packet order runs, and a miss reports
        // how many entries the channel cache holds.
        if (renders.isEmpty()) {
            UUID told = AuthorChannel.authorOf(chatLinePlain);
            if (told != null) {
                lastReport = "автор пришёл с сервера";
                return told;
            }
            UUID byPacket = scanPackets(squash(chatLinePlain));
            if (byPacket != null) {
                lastReport = "автор найден (по пакету)";
                return byPacket;
            }
            lastReport = "автора нет: ни канала, ни облачков, ни пакетов (в памяти канала: "
                    + AuthorChannel.cachedCount() + ")";
            return null;
        }

        // The line is squashed once and reused for both the packet scan and every bubble
        // comparison.
        String haystack = squash(chatLinePlain);

        UUID told = AuthorChannel.authorOf(chatLinePlain);
        if (told != null) {
            lastReport = "автор пришёл с сервера";
            return told;
        }

        UUID fromPacket = scanPackets(haystack);
        if (fromPacket != null) {
            lastReport = "автор найден (по пакету)";
            return fromPacket;
        }

        try {
            for (Map.Entry<?, ?> e : renders.entrySet()) {
                Object render = e.getValue();
                if (render == null) continue;
                // The method is resolved from the class of the first non-null render and then
                // reused for every later render object.
                if (mPeek == null) {
                    mPeek = render.getClass().getMethod("peekMessagesForHud");
                    mPeek.setAccessible(true);
                }
                Object raw = mPeek.invoke(render);
                // A render whose peek result is not a non-empty list is skipped.
                if (!(raw instanceof List<?> list) || list.isEmpty()) continue;

                // Builds the joined text of all bubble lines and tracks the longest single
                // squashed line for the fallback rule.
                StringBuilder sb = new StringBuilder();
                String longest = "";
                for (Object line : list) {
                    String piece = String.valueOf(line);
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(piece);
                    String sq = squash(piece);
                    if (sq.length() > longest.length()) longest = sq;
                }
                String needle = squash(sb.toString());

                // A bubble matches if its joined text has at least 6 chars and appears in the
                // line, or else if its longest single line has at least 12 chars and appears
                // there. For example, lines "hi" and "there friend" join to "hi there friend"; if
                // the chat line holds only "there friend", the first rule fails but that 12-char
                // line passes the second.
                boolean hit = needle.length() >= 6 && haystack.contains(needle);
                if (!hit && longest.length() >= 12) hit = haystack.contains(longest);
                if (!hit) {
                    lastBubbleText = cut(needle);
                    continue;
                }

                // A matching entry whose key is not a UUID is passed over, and the scan continues.
                if (e.getKey() instanceof UUID u) {
                    lastReport = "автор найден";
                    return u;
                }
            }
        } catch (Throwable t) {
            // Any reflection failure aborts the bubble scan, and the exception text goes into
            // lastReport.
            lastReport = "сбой при чтении облачков: " + t;
            return null;
        }
        lastReport = "автор не найден: ни одно из " + renders.size() + " облачков не совпало";
        // lastChatLine is written only on this not-found path.
        lastChatLine = cut(haystack);
        return null;
    }

    // Запасной путь: ищем текст реплики в пакетах пузырей мода.
    private static UUID scanPackets(String haystack) {
        // Uses only the joined-text rule with its 6-char minimum, with no longest-line fallback.
        // The field is read from the first non-null packet's class, and any exception gives null.
        try {
            if (mPackets == null) {
                mPackets = Class.forName("ignis.bubblechat.BubbleChat").getMethod("getChatPackets");
            }
            Object raw = mPackets.invoke(null);
            if (!(raw instanceof Map<?, ?> map) || map.isEmpty()) return null;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object packet = e.getValue();
                if (packet == null) continue;
                if (fMessages == null) {
                    fMessages = packet.getClass().getDeclaredField("messages");
                    fMessages.setAccessible(true);
                }
                Object msgs = fMessages.get(packet);
                if (!(msgs instanceof List<?> list) || list.isEmpty()) continue;
                StringBuilder sb = new StringBuilder();
                for (Object line : list) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(line);
                }
                String needle = squash(sb.toString());
                if (needle.length() >= 6 && haystack.contains(needle) && e.getKey() instanceof UUID u) {
                    return u;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Unlike the packet scan, a failure here latches methodsFailed, and a non-Map result gives
     * null without latching.
     */
    private static Map<?, ?> renders() {
        if (methodsFailed) return null;
        try {
            if (mRenders == null) {
                Class<?> bubble = Class.forName("ignis.bubblechat.BubbleChat");
                mRenders = bubble.getMethod("getBubbleChatRenders");
            }
            Object result = mRenders.invoke(null);
            return result instanceof Map<?, ?> map ? map : null;
        } catch (Throwable t) {
            methodsFailed = true;
            return null;
        }
    }

    /**
     * Shortens debug text to 70 chars plus an ellipsis, and null becomes "-".
     */
    private static String cut(String s) {
        if (s == null) return "-";
        return s.length() <= 70 ? s : s.substring(0, 70) + "…";
    }

    /**
     * Drops each '§' together with the char after it, drops the listed zero-width and direction
     * marks, collapses whitespace runs to one space, and trims. For example, "§aHi   there"
     * becomes "Hi there".
     */
    static String squash(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '§') {
                i++;
            } else if (c == '\u200b' || c == '\u200c' || c == '\u200d'
                    || c == '\ufeff' || c == '\u200e' || c == '\u200f') {
                // невидимые символы отбрасываем
            } else if (Character.isWhitespace(c)) {
                // Leading whitespace is never appended because out is still empty, and a trailing
                // single space is removed by trim.
                if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
            } else {
                out.append(c);
            }
        }
        return out.toString().trim();
    }
}
