/*
 * Holds the global fade switch and turns an author's distance from the local player into an
 * opacity factor. alphaFor finds the author among the loaded players, measures the straight-line
 * distance and maps it through alphaForDistance. Where that cannot be done it returns 1, meaning
 * no fade. Paths that get past the client checks describe their outcome in lastCalc for the debug
 * command.
 */
package ignis.chatfade;

import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_742;

public final class FadeState {

    private FadeState() {}

    public static final float FULL_DIST = 3f;
    public static final float HALF_DIST = 10f;
    public static final float MIN_ALPHA = 0.38f;

    private static volatile boolean enabled = false;
    public static volatile String lastCalc = "расчёта ещё не было";

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Linear falloff: opacity is 1 up to 3 blocks, then loses 0.5 over the next 7 blocks (slope
     * about 0.0714), clamped at 0.38. For example, 6.5 blocks gives 0.75, 10 gives 0.5, and from
     * about 11.7 blocks the floor applies.
     */
    public static float alphaForDistance(double distance) {
        if (distance <= FULL_DIST) return 1f;
        // на расстоянии HALF_DIST прозрачность падает до половины
        float slope = 0.5f / (HALF_DIST - FULL_DIST);
        float alpha = 1f - (float) (distance - FULL_DIST) * slope;
        return Math.max(MIN_ALPHA, Math.min(1f, alpha));
    }

    public static float alphaFor(UUID authorUuid) {
        // Both a disabled switch and a null author give 1, which callers treat as no fade.
        if (!enabled || authorUuid == null) return 1f;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) return 1f;
        // The local player's own lines are never faded.
        if (authorUuid.equals(client.field_1724.method_5667())) {
            lastCalc = "это моя реплика";
            return 1f;
        }
        class_742 author = null;
        // Linear search over the world's loaded players by UUID; an author outside that list
        // leaves the line at full opacity.
        for (class_742 p : client.field_1687.method_18456()) {
            if (authorUuid.equals(p.method_5667())) { author = p; break; }
        }
        if (author == null) {
            lastCalc = "автор не найден среди загруженных игроков";
            return 1f;
        }
        double d = client.field_1724.method_19538().method_1022(author.method_19538());
        float a = alphaForDistance(d);
        lastCalc = String.format("расстояние %.1f блока, прозрачность %.0f%%", d, a * 100f);
        return a;
    }
}
