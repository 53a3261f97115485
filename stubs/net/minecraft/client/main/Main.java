// Stand-in for Minecraft's client: one player in one world, driven by events read from standard input, one a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import ignis.bubblechat.BubbleChat;
import io.github.darkkronicle.advancedchathud.gui.ChatWindow;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_7439;
import net.minecraft.class_746;
import net.minecraft.class_9129;

/**
 * Ignores its args, unlike Minecraft's own main, which parses launch options and starts the game.
 * Here each input line is split at its first two spaces into an event name, a first word and the
 * rest: "player <uuid> 1 2 3" drops any loaded player with that uuid and adds one at (1, 2, 3). A
 * RuntimeException prints "Error: " and its message, and the next line is read.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws IOException {
        class_310 client = new class_310();
        client.field_1724 = new class_746(UUID.randomUUID(), new class_243(0, 0, 0));
        client.field_1687 = new class_638();
        class_338 chat = new class_338();
        ChatWindow window = new ChatWindow(chat);
        class_634 network = new class_634(chat);
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        FabricClientCommandSource source = message -> System.out.println(message.getString());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.split(" ", 3);
            try {
                switch (word[0]) {
                    case "me" -> client.field_1724 = new class_746(UUID.fromString(word[1]), position(word[2]));
                    case "player" -> {
                        UUID uuid = UUID.fromString(word[1]);
                        List<class_742> players = client.field_1687.method_18456();
                        players.removeIf(player -> player.method_5667().equals(uuid));
                        players.add(new class_742(uuid, position(word[2])));
                    }
                    case "hint" -> {
                        class_9129 buf = new class_9129();
                        buf.method_52983((word[1] + "\0" + word[2]).getBytes(StandardCharsets.UTF_8));
                        ClientPlayNetworking.receive(class_2960.method_60655("votiverp", "chatauthor"), buf);
                    }
                    case "chat" -> network.method_43596(new class_7439(class_2561.method_43470(line.substring(5))));
                    case "bubble" -> BubbleChat.getBubbleChatRenders().put(UUID.fromString(word[1]), new BubbleChat.Render(List.of(word[2])));
                    case "bubblepacket" -> BubbleChat.getChatPackets().put(UUID.fromString(word[1]), new BubbleChat.ChatPacket(List.of(word[2])));
                    case "tick" -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    case "render" -> {
                        class_332 context = new class_332();
                        chat.method_1805(context, 0, 0, 0, false);
                        window.render(context);
                    }
                    case "clear" -> chat.method_1808(false);
                    default -> {
                        if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown event: " + line);
                        dispatcher.execute(line.substring(1), source);
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
    }

    private static class_243 position(String xyz) {
        String[] c = xyz.trim().split(" +");
        return new class_243(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]));
    }
}
