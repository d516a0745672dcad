/*
 * Implements AIProvider by posting to config.apiUrl with the configured model and key, then
 * blocking until the reply arrives. Any status other than 200 becomes an IOException that carries
 * the response body, so callers see the endpoint's own error text. isConfigured looks only at the
 * key, so an empty URL or model still counts as configured. One HttpClient is created per provider
 * and reused by every call.
 */
package com.lordalin.ai;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lordalin.config.ModConfig;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

/**
 * Sends the prompt as one user message to a chat-completions endpoint and returns the first choice.
 */
public class OpenAIProvider implements AIProvider {
    private final HttpClient httpClient = HttpClient.newHttpClient();

    @Override
    public String generateResponse(String prompt, ModConfig config) throws Exception {
        // Gson writes the nested Map.of and List.of as JSON objects and an array, for example
        // {"model":"gpt-4o-mini","messages":[{"role":"user","content":"hi"}]}. Key order follows
        // Map.of and is not fixed.
        String body = new Gson().toJson(Map.of(
            "model", config.model,
            "messages", List.of(Map.of("role", "user", "content", prompt))));
        HttpRequest request = HttpRequest.newBuilder(URI.create(config.apiUrl))
            .header("Content-Type", "application/json")
            .header("Authorization", "Bearer " + config.apiKey)
            .POST(HttpRequest.BodyPublishers.ofString(body))
            .build();
        // send blocks the calling thread until the whole body is read, and network failures reach
        // the caller as exceptions.
        HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException("Chat completions answered " + response.statusCode() + ": " + response.body());
        }
        // A missing choices array, an empty one or a null content makes one of these calls throw
        // rather than return null.
        return JsonParser.parseString(response.body()).getAsJsonObject()
            .getAsJsonArray("choices").get(0).getAsJsonObject()
            .getAsJsonObject("message").get("content").getAsString();
    }

    @Override
    public boolean isConfigured(ModConfig config) {
        return config.apiKey != null && !config.apiKey.isEmpty();
    }

    @Override
    public String getProviderName() {
        return "OpenAI";
    }
}
