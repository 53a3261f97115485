/*
 * Runs the mod's client initializer once and then drives its parts directly: hints fed through the
 * registered payload codec and receiver, author lookup in bubble-chat data, the distance curve,
 * the pending-line queue, the dimming store and the chatfade command. Setup saves a state of on
 * before init, puts the local player at the origin and one far player ten blocks away, and
 * registers the commands into a dispatcher that the tests call by text.
 */
package ignis.chatfade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import ignis.bubblechat.BubbleChat;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5481;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_9129;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod's jobs that run without the game started: onInitializeClient registers them on the stand-ins.
 */
class ChatFadeTest {

    static final Path SAVED = Path.of("config/votive-chat-distance-fade.txt");
    static final UUID FAR = UUID.randomUUID();
    static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    static boolean restored;

    @BeforeAll
    static void start() throws Exception {
        // The file holds a padded on with a trailing newline, and restored is expected true, so
        // loading must tolerate the surrounding whitespace.
        Files.createDirectories(SAVED.getParent());
        Files.writeString(SAVED, " on\n");
        new ChatDistanceFade().onInitializeClient();
        restored = FadeState.isEnabled();
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);
        class_310 client = new class_310();
        client.field_1724 = new class_746(UUID.randomUUID(), new class_243(0, 0, 0));
        client.field_1687 = new class_638();
        // FAR stands 10 blocks from the local player, which alphaForDistance maps to 0.5; the
        // pending test expects that factor.
        client.field_1687.method_18456().add(new class_742(FAR, new class_243(0, 0, 10)));
    }

    @BeforeEach
    void reset() {
        BubbleChat.getBubbleChatRenders().clear();
        BubbleChat.getChatPackets().clear();
        LineAlpha.clear();
    }

    static void hint(String body) {
        class_9129 buf = new class_9129();
        // Encoding with the mod's own codec means the receiver only gets what that codec decodes.
        AuthorChannel.Payload.CODEC.encode(buf, new AuthorChannel.Payload(body.getBytes(StandardCharsets.UTF_8)));
        ClientPlayNetworking.receive(AuthorChannel.ID, buf);
    }

    static class_5481 text(String s) {
        return visitor -> s.codePoints().allMatch(c -> visitor.accept(0, null, c));
    }

    @Test
    void authorHintsAreReadThroughTheRegisteredCodecAndReceiver() {
        // A hint is a UUID, a NUL and the text; the colour code and extra spaces are dropped
        // before the hint is matched inside a longer chat line.
        hint(FAR + "\0§aIvan   waves");
        assertEquals(FAR, AuthorChannel.authorOf("Ivan waves at the guard"));
        // The next three hints must claim nothing: one lacks the NUL, one has no UUID, and the
        // two-letter ok must not claim a line just by appearing in it.
        hint(FAR + " Olga bows");
        hint("not-a-uuid\0Boris sings");
        hint(FAR + "\0ok");
        assertNull(AuthorChannel.authorOf("Boris says ok to the guard"));
        assertNull(AuthorChannel.authorOf("Olga bows"));
        assertNull(AuthorChannel.authorOf("Boris sings"));
    }

    @Test
    void bubblesNameTheAuthor() {
        UUID packetAuthor = UUID.randomUUID();
        // The two packet messages are expected to match as one phrase inside the chat line.
        BubbleChat.getChatPackets().put(packetAuthor, new BubbleChat.ChatPacket(List.of("draws", "a sword")));
        assertEquals(packetAuthor, BubbleBridge.findAuthor("Anna draws a sword"));
        BubbleChat.getBubbleChatRenders().put(FAR, new BubbleChat.Render(List.of("climbs the", "old tower")));
        assertEquals(FAR, BubbleBridge.findAuthor("Mark climbs the old tower"));
        BubbleChat.getBubbleChatRenders().put(FAR, new BubbleChat.Render(List.of("runs")));
        assertNull(BubbleBridge.findAuthor("Dima runs home"));
    }

    @Test
    void alphaFallsWithDistance() {
        assertEquals(1f, FadeState.alphaForDistance(3));
        assertEquals(0.5f, FadeState.alphaForDistance(10), 1e-4);
        assertEquals(0.38f, FadeState.alphaForDistance(40));
    }

    @Test
    void pendingLinesAreDimmedByTheirFoundAuthorOrDroppedAfterTheirWait() throws Exception {
        hint(FAR + "\0Lena lights a fire");
        Pending.add("Lena lights a fire");
        Pending.add("Somebody whistles far off");
        // The first resolve dims Lena's line at 0.5; the line with no known author stays queued.
        Pending.resolve();
        assertEquals(0.5f, LineAlpha.get(text("Lena lights a fire")), 1e-4);
        // After 600 ms that line has outlived its wait, so the next resolve drops it and the late
        // hint cannot dim it; only Lena's entry remains.
        Thread.sleep(600);
        Pending.resolve();
        hint(FAR + "\0Somebody whistles far off");
        Pending.resolve();
        assertEquals(1, LineAlpha.size());
    }

    @Test
    void wrappedPartsOfADimmedLineShareItsFactorUntilCleared() {
        // The stored text is normalized, so the double space and the §c code do not stop the
        // wrapped part from matching.
        LineAlpha.put("Vera  opens the heavy §cdoor and steps in", 0.6f);
        assertEquals(0.6f, LineAlpha.get(text("the heavy door and")));
        assertEquals(1f, LineAlpha.get(text("closes the window")));
        LineAlpha.clear();
        assertEquals(1f, LineAlpha.get(text("the heavy door and")));
    }

    @Test
    void savedStateIsRestoredAndTheCommandTogglesAndReports() throws Exception {
        assertTrue(restored);
        List<String> feedback = new ArrayList<>();
        FabricClientCommandSource source = message -> feedback.add(message.getString());
        // Fading starts on from the saved file, so this first run turns it off and writes off with
        // no newline.
        DISPATCHER.execute("chatfade", source);
        assertEquals("off", Files.readString(SAVED));
        DISPATCHER.execute("chatfade", source);
        assertEquals("on", Files.readString(SAVED));
        // The first two feedback lines are the off and on notices; the debug report comes third
        // and counts zero stored lines because reset emptied the store.
        DISPATCHER.execute("chatfade debug", source);
        assertEquals(List.of("Затухание дальних отыгровок выключено.", "Затухание дальних отыгровок включено."), feedback.subList(0, 2));
        assertTrue(feedback.get(2).startsWith("Затухание: включено\nПоследний поиск автора: "), feedback.get(2));
        assertTrue(feedback.get(2).endsWith("Затемнённых реплик в памяти: 0"), feedback.get(2));
    }
}
