// Stand-in for OpenAI's chat-completions endpoint, on 127.0.0.1 at the port given (0 for any): it
// refuses a request without a Bearer key and answers with a reply made from the last message sent.
package openai;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ChatCompletionsServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Chat completions at http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            int status = 401;
            Object answer = Map.of("error", Map.of("message", "No API key given"));
            // Any token without spaces passes and the model is never read, whereas OpenAI checks
            // both.
            if (authorization != null && authorization.matches("Bearer \\S+")) {
                JsonArray messages = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("messages");
                String last = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
                status = 200;
                // The reply holds only choices[0].message, without the id, usage and finish_reason
                // fields that OpenAI sends.
                answer = Map.of("choices", List.of(Map.of("message", Map.of("role", "assistant", "content", "You said: " + last))));
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
