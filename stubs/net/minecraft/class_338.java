// Stand-in for Minecraft's ChatHud (class_338): keeps the messages as lines wrapped to the chat's width and draws them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {

    /**
     * Lines wrap at 40 characters, cutting at the last space; Minecraft's ChatHud wraps by
     * rendered pixel width instead.
     */
    private static final int WIDTH = 40;
    public final List<class_5481> visibleLines = new ArrayList<>();

    public void addMessage(class_2561 message) {
        String rest = message.getString();
        while (rest.length() > WIDTH) {
            int cut = rest.lastIndexOf(' ', WIDTH);
            if (cut <= 0) cut = WIDTH;
            visibleLines.add(ordered(rest.substring(0, cut)));
            rest = rest.substring(cut).trim();
        }
        visibleLines.add(ordered(rest));
    }

    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        for (int i = 0; i < visibleLines.size(); i++) {
            context.method_35720(new class_327(), visibleLines.get(i), 4, 9 * i, 0xFFFFFFFF);
        }
    }

    public void method_1808(boolean clearHistory) {
        visibleLines.clear();
    }

    private static class_5481 ordered(String line) {
        return visitor -> {
            for (int i = 0; i < line.length(); i += Character.charCount(line.codePointAt(i))) {
                if (!visitor.accept(i, null, line.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
