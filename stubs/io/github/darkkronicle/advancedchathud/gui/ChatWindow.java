// Stand-in for AdvancedChatHud's ChatWindow: draws the chat's lines in a window of its own.
package io.github.darkkronicle.advancedchathud.gui;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;

public class ChatWindow {

    private final class_338 chat;

    public ChatWindow(class_338 chat) {
        this.chat = chat;
    }

    public void render(class_332 context) {
        for (int i = 0; i < chat.visibleLines.size(); i++) {
            context.method_35720(new class_327(), chat.visibleLines.get(i), 204, 9 * i, 0xFFFFFFFF);
        }
    }
}
