// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): hands game messages to the chat HUD.
package net.minecraft;

public class class_634 {

    private final class_338 chat;

    public class_634(class_338 chat) {
        this.chat = chat;
    }

    public void method_43596(class_7439 packet) {
        chat.addMessage(packet.comp_763());
    }
}
