/*
 * Launches the game through the KnotClient launcher in a separate Java process, writes an event
 * script to its standard input and reads what it draws from standard output, one line per drawn
 * text as x,y, ARGB colour and text. Lines at x 4 come from the vanilla chat and at x 204 from the
 * second chat window, so each check covers both.
 */
package ignis.chatfade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The mod started by the stand-in launcher on the stand-in game, as the README's start command does.
 */
class LauncherTest {

    /**
     * Me, far players whose authorship comes from a hint (10 blocks), a bubble packet (6.5) and a
     * bubble render (16), and a near player (2).
     */
    static final String WORLD = """
            me 00000000-0000-0000-0000-000000000001 0 64 0
            player 00000000-0000-0000-0000-00000000000a 10 64 0
            player 00000000-0000-0000-0000-00000000000b 0 64 6.5
            player 00000000-0000-0000-0000-00000000000c 0 80 0
            player 00000000-0000-0000-0000-00000000000d 2 64 0
            hint 00000000-0000-0000-0000-00000000000a Ivan waves from the hill
            bubblepacket 00000000-0000-0000-0000-00000000000b draws a sword
            bubble 00000000-0000-0000-0000-00000000000c climbs the old tower
            hint 00000000-0000-0000-0000-000000000001 I sit down
            hint 00000000-0000-0000-0000-00000000000d Petr nods
            hint 00000000-0000-0000-0000-00000000000a (кричит) Ivan calls for help
            chat Ivan waves from the hill
            chat Anna draws a sword
            chat Mark climbs the old tower
            chat I sit down
            chat Petr nods
            chat (кричит) Ivan calls for help
            tick
            render
            """;

    static String play(String events) throws Exception {
        // The compiled classes and the class path listed in classpath.txt are found relative to
        // the test's working directory.
        String classPath = Path.of("classes").toAbsolutePath() + File.pathSeparator + Files.readString(Path.of("classpath.txt"));
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
                "net.fabricmc.loader.impl.launch.knot.KnotClient")
                .directory(Files.createTempDirectory("game").toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        game.getOutputStream().write(events.getBytes(StandardCharsets.UTF_8));
        // Closing standard input ends the script.
        game.getOutputStream().close();
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor(), out);
        return out;
    }

    @Test
    void farLinesAreDrawnDimmedByDistanceInBothChatsUntilCleared() throws Exception {
        // The first /chatfade turns fading on; the debug report then expects three stored lines,
        // and after clear, zero.
        String out = play("/chatfade\n" + WORLD + "/chatfade debug\nclear\n/chatfade debug\n");
        for (int x : new int[] {4, 204}) {
            // The alpha byte follows the factor: 0x80 is 128 of 255, about 0.5, at 10 blocks; 0xBF
            // is 191, about 0.75, at 6.5; 0x61 is 97, about 0.38, at 16; y steps by 9 per line.
            assertTrue(out.contains(x + ",0 80FFFFFF Ivan waves from the hill\n"), out);
            assertTrue(out.contains(x + ",9 BFFFFFFF Anna draws a sword\n"), out);
            assertTrue(out.contains(x + ",18 61FFFFFF Mark climbs the old tower\n"), out);
            // The own line, the near player's line and the line opening with a bracketed tag stay
            // at full FF alpha.
            assertTrue(out.contains(x + ",27 FFFFFFFF I sit down\n"), out);
            assertTrue(out.contains(x + ",36 FFFFFFFF Petr nods\n"), out);
            assertTrue(out.contains(x + ",45 FFFFFFFF (кричит) Ivan calls for help\n"), out);
        }
        assertTrue(out.contains("в памяти: 3\n"), out);
        assertTrue(out.endsWith("в памяти: 0\n"), out);
    }

    @Test
    void nothingIsCaughtWhileFadingIsOff() throws Exception {
        String out = play(WORLD);
        assertTrue(out.contains("4,0 FFFFFFFF Ivan waves from the hill\n"), out);
        assertTrue(out.contains("204,0 FFFFFFFF Ivan waves from the hill\n"), out);
    }
}
