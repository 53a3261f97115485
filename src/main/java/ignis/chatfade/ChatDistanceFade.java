/*
 * Client entry point that restores the saved on/off state, registers the author channel, runs
 * Pending.resolve at the end of every client tick, and adds the /chatfade command. Plain /chatfade
 * flips FadeState and writes the new state to a text file. /chatfade debug prints the latest
 * diagnostics from BubbleBridge, FadeState and LineAlpha without changing anything. The file holds
 * "on" or "off", and any other content, a missing file or a read error counts as off.
 */
package ignis.chatfade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatDistanceFade implements ClientModInitializer {

    public static final Logger LOG = LoggerFactory.getLogger("VotiveChatDistanceFade");
    /**
     * The relative path resolves against the game process's working directory.
     */
    private static final String FILE = "config/votive-chat-distance-fade.txt";

    @Override
    public void onInitializeClient() {
        // The saved state is applied before the tick hook is registered, so the first resolve
        // already sees it.
        FadeState.setEnabled(readSaved());
        AuthorChannel.register();

        // This per-tick call is what drains the queue that Pending.add fills.
        ClientTickEvents.END_CLIENT_TICK.register(client -> Pending.resolve());

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
                dispatcher.register(ClientCommandManager.literal("chatfade")
                        .then(ClientCommandManager.literal("debug").executes(ctx -> {
                            // Read-only report; returning 1 signals success to the command
                            // dispatcher.
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                    "Затухание: " + (FadeState.isEnabled() ? "включено" : "выключено")
                                            + "\nПоследний поиск автора: " + BubbleBridge.lastReport
                                            + "\nСтрока чата: " + BubbleBridge.lastChatLine
                                            + "\nТекст облачка: " + BubbleBridge.lastBubbleText
                                            + "\nРасчёт: " + FadeState.lastCalc
                                            + "\nЗатемнённых реплик в памяти: " + LineAlpha.size())
                                    .method_27692(class_124.field_1080));
                            return 1;
                        }))
                        .executes(ctx -> {
                            // The new state is applied in memory before saving, so if the write
                            // fails it still holds for this session but is lost on restart.
                            boolean now = !FadeState.isEnabled();
                            FadeState.setEnabled(now);
                            save(now);
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                            now ? "Затухание дальних отыгровок включено."
                                                    : "Затухание дальних отыгровок выключено.")
                                    .method_27692(now ? class_124.field_1060 : class_124.field_1080));
                            return 1;
                        }))
        );

        LOG.info("Votive Chat Distance Fade готов, состояние: {}", FadeState.isEnabled() ? "включено" : "выключено");
    }

    private static boolean readSaved() {
        try {
            Path p = Path.of(FILE);
            // Files.exists short-circuits, so a missing file reads as off without an IOException,
            // and trim tolerates whitespace around "on".
            return Files.exists(p) && "on".equals(Files.readString(p).trim());
        } catch (IOException e) {
            return false;
        }
    }

    private static void save(boolean enabled) {
        try {
            Path p = Path.of(FILE);
            // Creates the config folder on the first save; getParent is non-null because the path
            // has a directory part.
            Files.createDirectories(p.getParent());
            Files.writeString(p, enabled ? "on" : "off");
        } catch (IOException e) {
            LOG.warn("Не смог сохранить состояние: {}", e.toString());
        }
    }
}
