// Stand-in for a Fabric dedicated Minecraft server: loads the mod named by fabric.mod.json on the
// class path, then reads from standard input `NAME: chat` (or `NAME: /command`), `op NAME`, or a
// console command, and prints every message with whom it went to.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.class_7471;

public class Main {
    public static final Map<String, class_3222> PLAYERS = new ConcurrentHashMap<>();
    public static Consumer<String> out = System.out::println;
    private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
    private static final Pattern CHAT = Pattern.compile("(\\w+): (.*)");

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            handle(line.trim());
        }
        // Replies on the common pool; replies on threads of their own keep the JVM up until sent.
        ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
    }

    public static void start() throws Exception {
        JsonObject mod = read("/fabric.mod.json", JsonObject.class);
        String language = "/assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
        read(language, JsonObject.class).entrySet()
            .forEach(entry -> class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                .onInitialize();
        }
        // Registration callbacks fire once here, after all entrypoints have run, whereas Minecraft
        // fires them each time it builds a dispatcher, as on /reload.
        CommandRegistrationCallback.EVENT.invoker()
            .register(DISPATCHER, new class_7157(), class_2170.RegistrationEnvironment.DEDICATED);
    }

    /**
     * Unlike a real server, a chat line goes only to the chat listeners and is never broadcast to
     * players. Each line is also handled on the calling thread, not a server thread.
     */
    public static void handle(String line) {
        Matcher chat = CHAT.matcher(line);
        if (line.startsWith("op ")) {
            player(line.substring(3).trim()).permissionLevel = 4;
        } else if (chat.matches()) {
            class_3222 player = player(chat.group(1));
            String text = chat.group(2);
            if (text.startsWith("/")) {
                run(text.substring(1), new class_2168(chat.group(1), player.permissionLevel));
            } else {
                ServerMessageEvents.CHAT_MESSAGE.invoker()
                    .onChatMessage(new class_7471(class_2561.method_43470(text)), player, new class_2556.class_7602());
            }
        } else if (!line.isEmpty()) {
            run(line, new class_2168("Server", 4));
        }
    }

    public static void send(String to, class_2561 message) {
        out.accept("to " + to + ": " + message);
    }

    private static class_3222 player(String name) {
        return PLAYERS.computeIfAbsent(name, class_3222::new);
    }

    private static void run(String command, class_2168 source) {
        try {
            DISPATCHER.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9226(() -> class_2561.method_43470(e.getMessage()), false);
        }
    }

    private static <T> T read(String resource, Class<T> type) throws Exception {
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }
}
