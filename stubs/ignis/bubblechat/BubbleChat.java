// Stand-in for the bubble-chat mod: the bubbles shown over players and the bubble packets received, by player UUID.
package ignis.bubblechat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BubbleChat {

    private BubbleChat() {}

    private static final Map<UUID, Render> RENDERS = new HashMap<>();
    private static final Map<UUID, ChatPacket> PACKETS = new HashMap<>();

    public static Map<UUID, Render> getBubbleChatRenders() {
        return RENDERS;
    }

    public static Map<UUID, ChatPacket> getChatPackets() {
        return PACKETS;
    }

    public record Render(List<String> lines) {
        public List<String> peekMessagesForHud() {
            return lines;
        }
    }

    public record ChatPacket(List<String> messages) {}
}
