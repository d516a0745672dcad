/*
 * Drives the mod end to end. start loads it once through Main, routes every outgoing message into
 * the shared sent list, and opens a local chat-completions endpoint on a free port. Before each
 * test the config file is deleted and reloaded to defaults, and then the key, endpoint URL and a
 * zero cooldown are set in memory only. All tests share one mod instance, one player table and one
 * cooldown table, and each test uses a different player name, so an earlier test's operator status
 * or cooldown doesn't affect a later one.
 */
package com.lordalin;

import static org.junit.jupiter.api.Assertions.*;

import com.lordalin.chat.MessageFormatter;
import com.lordalin.config.ConfigManager;
import com.lordalin.config.ModConfig;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import net.minecraft.class_2561;
import net.minecraft.server.Main;
import openai.ChatCompletionsServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the mod in the stand-in server, as its start does, and reads what each player is sent. */
class LordaLinTest {
    static final Path CONFIG_FILE = Path.of("config/lordalin.json");
    static final List<String> sent = new CopyOnWriteArrayList<>();
    static HttpServer endpoint;
    static String apiUrl;

    @BeforeAll
    static void start() throws Exception {
        // Deleted before Main.start, so a file left by an earlier run cannot shape startup.
        Files.deleteIfExists(CONFIG_FILE);
        // Set before start, so every message sent from then on, including any during
        // initialisation, lands in sent.
        Main.out = sent::add;
        Main.start();
        // Port 0 lets the OS choose a free port, and the real one is read back to build apiUrl.
        endpoint = ChatCompletionsServer.start(0);
        apiUrl = "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/v1/chat/completions";
    }

    @AfterAll
    static void stop() {
        endpoint.stop(0);
    }

    @BeforeEach
    void defaults() throws Exception {
        Files.deleteIfExists(CONFIG_FILE);
        // Reloading with no file resets the live config to defaults and writes them, which undoes
        // the previous test's edits. The fields below are changed only in memory and never saved.
        LordaLin.getInstance().getConfigManager().reload();
        config().apiKey = "test-key";
        config().apiUrl = apiUrl;
        // A zero cooldown lets the same player ask again straight away unless a test raises it.
        config().cooldownSeconds = 0;
        sent.clear();
    }

    static ModConfig config() {
        return LordaLin.getInstance().getConfigManager().getConfig();
    }

    static String text(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }

    /** Types the lines at the server, then waits until `expected` messages have been sent in all. */
    static List<String> type(int expected, String... lines) throws InterruptedException {
        for (String line : lines) {
            Main.handle(line);
        }
        // Replies can arrive on other threads, so this polls every 10 ms for up to about 5 s. The
        // extra 50 ms lets any message beyond the expected count arrive, so assertEquals fails on
        // that too.
        for (int i = 0; i < 500 && sent.size() < expected; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        assertEquals(expected, sent.size(), sent::toString);
        // Returns the live shared list, not a copy.
        return sent;
    }

    @Test
    void modStartsFromItsEntrypointAndChataiAnswersOpsOnly() throws Exception {
        // The console runs at level 4. Guest was never opped, so it runs at level 0 and gets the
        // dispatcher's unknown-command reply.
        type(2, "chatai stats", "Guest: /chatai stats");
        assertTrue(sent.get(0).startsWith("to Server: Chat AI stats: "));
        assertEquals("to Guest: Unknown or incomplete command: chatai stats", sent.get(1));
    }

    @Test
    void questionIsAnsweredThroughTheEndpointInLines() throws Exception {
        config().botName = "Sage";
        config().responseSettings.maxResponseLines = 2;
        // The echoed reply is longer than two lines, so after the processing notice exactly two
        // reply lines arrive. The first line ends after "redstone redstone redstone" (55
        // characters) because the next word does not fit.
        type(3, "Steve: !ai " + "redstone ".repeat(30));
        assertEquals("to Steve: §b§l[Sage] §b" + text("chatai.processing"), sent.get(0));
        assertEquals("to Steve: §b§l[Sage] §bYou said: Player Steve asks: redstone redstone redstone", sent.get(1));
        assertTrue(sent.get(2).startsWith("to Steve: §b§l[Sage] §bredstone"));
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        // The file holds only botName, so reload must keep the defaults for every other field, as
        // the commandPrefix check shows.
        Files.writeString(CONFIG_FILE, "{\"botName\": \"Oracle\"}");
        type(1, "chatai reload");
        assertEquals("to Server: " + text("command.chatai.reload.success"), sent.get(0));
        assertEquals("Oracle", config().botName);
        assertEquals("!ai", config().commandPrefix);
    }

    @Test
    void toggleStopsAnswersAndLastsAcrossRestarts() throws Exception {
        // While the mod is off, Alex's question draws no reply, which is why only one message is
        // expected.
        type(1, "chatai toggle", "Alex: !ai hello");
        assertEquals("to Server: " + text("command.chatai.toggle.disabled"), sent.get(0));
        // A new ConfigManager rereads the file, which shows that the toggle was saved and not just
        // changed in memory.
        assertFalse(new ConfigManager().getConfig().enabled);
        type(2, "chatai toggle");
        assertEquals("to Server: " + text("command.chatai.toggle.enabled"), sent.get(1));
        assertTrue(new ConfigManager().getConfig().enabled);
    }

    @Test
    void cooldownIsSetSavedBoundedAndMakesPlayersWait() throws Exception {
        // Five messages are expected: three command replies, then Bob's processing notice and
        // answer. 301 is above the 0 to 300 bound and 'soon' fails to parse, so the cooldown stays
        // at 5. Bob's second question a moment later is then refused with 5 seconds left, rounded
        // up.
        type(5, "chatai cooldown 5", "chatai cooldown 301", "chatai cooldown soon", "Bob: !ai one");
        type(6, "Bob: !ai two");
        assertEquals(List.of("to Server: " + text("command.chatai.cooldown.set", 5),
            "to Server: Integer must be between 0 and 300, found 301", "to Server: Invalid integer 'soon'"),
            sent.subList(0, 3));
        assertEquals(5, new ConfigManager().getConfig().cooldownSeconds);
        assertTrue(sent.contains("to Bob: " + text("chatai.error.cooldown", 5)), sent::toString);
    }

    @Test
    void clearLetsThePlayerAskAgainAndRefusesUnknownPlayers() throws Exception {
        config().cooldownSeconds = 60;
        // Six messages in all: Carl's first question gives 2, the clear gives 1, his second
        // question within the 60 s cooldown is still answered with 2, and the unknown name fails
        // in the player argument with 1. That makes two echoed answers.
        type(6, "Carl: !ai one", "chatai clear Carl", "Carl: !ai two", "chatai clear Nobody");
        assertTrue(sent.contains("to Server: " + text("command.chatai.cooldown.cleared", "Carl")));
        assertTrue(sent.contains("to Server: No player was found"));
        assertEquals(2, sent.stream().filter(line -> line.contains("You said:")).count(), sent::toString);
    }

    @Test
    void statsCountsQuestionsAndPlayers() throws Exception {
        type(4, "chatai stats", "Dana: !ai one", "chatai stats");
        List<String> stats = sent.stream().filter(line -> line.startsWith("to Server")).collect(Collectors.toList());
        // Replacing every run of non-digits with a space leaves the stats line's numbers, of which
        // before[0] and before[1] are the first two. One question from Dana, a new player, must
        // raise each by one.
        String[] before = stats.get(0).replaceAll("\\D+", " ").trim().split(" ");
        String expected = text("command.chatai.stats", Integer.parseInt(before[0]) + 1, Integer.parseInt(before[1]) + 1);
        assertEquals("to Server: " + expected, stats.get(1));
    }

    @Test
    void chatChecksPassOnlyPrefixedPermittedQueriesCutToLength() throws Exception {
        // Neither line is handled: the first lacks the prefix and the second has only spaces after
        // it, so zero messages are expected.
        type(0, "Erin: hello", "Erin: !ai   ");
        config().requirePermission = true;
        config().maxMessageLength = 10;
        type(1, "Erin: !ai hi");
        assertEquals("to Erin: " + text("chatai.error.nopermission"), sent.get(0));
        // After op the permission check passes. With maxMessageLength 10, the question is cut to
        // its first ten characters, 0123456789, before it is sent.
        type(3, "op Erin", "Erin: !ai 0123456789 cut");
        assertEquals("to Erin: §b§l[AI] §bYou said: Player Erin asks: 0123456789", sent.get(2));
    }

    @Test
    void handlerRefusesWithoutKeyOnBlockedWordsAndOnEndpointFailure() throws Exception {
        config().apiKey = "";
        // An empty key fails isConfigured, and the second message Gus receives is the
        // missing-config error.
        type(2, "Gus: !ai hi");
        assertEquals("to Gus: " + text("chatai.error.configmissing"), sent.get(1));
        config().apiKey = "test-key";
        config().safetySettings.blockedWords = List.of("creeper");
        // The blocked word matches regardless of case: Creeper against creeper.
        type(4, "Gus: !ai Creeper farm");
        assertTrue(sent.get(3).endsWith("I can't respond to that type of message. Please keep questions appropriate."));
        // The endpoint serves no such path, so it answers 404 and OpenAIProvider throws, which Gus
        // sees as the API error.
        config().apiUrl = apiUrl.replace("completions", "missing");
        type(6, "Gus: !ai hi");
        assertEquals("to Gus: " + text("chatai.error.api"), sent.get(5));
    }

    @Test
    void formatterWrapsAtSixtyLimitsLinesStripsCodesAndMatchesBlockedWords() {
        // sixty is exactly 60 characters (30 + 1 + 29), so it fills the first line and c wraps to
        // a second. With a limit of one line, only one line is returned.
        String sixty = "a".repeat(30) + " " + "b".repeat(29);
        assertEquals(List.of(sixty, "c"), MessageFormatter.splitMessage(sixty + " c", 5, 60).stream()
            .map(class_2561::getString).collect(Collectors.toList()));
        assertEquals(1, MessageFormatter.splitMessage(sixty + " c", 1, 60).size());
        // Both § and & codes are removed, the double newline collapses to one space and the ends
        // are trimmed.
        assertEquals("red bold next", MessageFormatter.sanitizeMessage(" §cred &lbold\n\nnext "));
        // Matching ignores case and works on substrings, so CAT is found inside Concatenate.
        assertTrue(MessageFormatter.containsBlockedWords("Concatenate", List.of("CAT")));
        assertFalse(MessageFormatter.containsBlockedWords("dog", List.of("cat")));
    }
}
