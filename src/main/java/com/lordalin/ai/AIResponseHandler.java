/*
 * Answers one chat query off the calling thread. handleQuery counts the request, then inside a
 * CompletableFuture checks that the provider is configured, filters the query, optionally adds the
 * player's name, calls the provider, sanitizes and filters the reply, and sends it to the player
 * as one or more bot-formatted messages. The ModConfig passed in is used for the whole request.
 * Any exception from these steps is logged and reported to the player with the chatai.error.api
 * key instead of leaving the task.
 */
package com.lordalin.ai;

import com.lordalin.LordaLin;
import com.lordalin.chat.MessageFormatter;
import com.lordalin.config.ConfigManager;
import com.lordalin.config.ModConfig;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class AIResponseHandler {
    private final ConfigManager configManager;
    private final AIProvider aiProvider;
    /**
     * Read by getTotalRequests for the stats command; atomic so reads and increments from
     * different threads stay consistent.
     */
    private final AtomicInteger totalRequests;

    public AIResponseHandler(ConfigManager configManager) {
        this.configManager = configManager;
        this.aiProvider = new OpenAIProvider();
        this.totalRequests = new AtomicInteger(0);
    }

    public void handleQuery(String query, class_3222 player, ModConfig config) {
        // Counted before the async task starts, so the total also rises when the provider is
        // unconfigured, the query is blocked or the call throws.
        totalRequests.incrementAndGet();

        // runAsync with no executor uses the common ForkJoin pool, so the provider call does not
        // block the caller, and the messages to the player are sent from that pool thread.
        CompletableFuture.runAsync(() -> {
            try {
                if (!aiProvider.isConfigured(config)) {
                    player.method_7353(class_2561.method_43471("chatai.error.configmissing"), false);
                    return;
                }

                // Content filter
                if (config.safetySettings.enableContentFilter && 
                    MessageFormatter.containsBlockedWords(query, config.safetySettings.blockedWords)) {
                    
                    player.method_7353(MessageFormatter.formatBotMessage(
                        config.botName,
                        "I can't respond to that type of message. Please keep questions appropriate.",
                        config.responseSettings.responseColor
                    ), false);
                    // Returning here skips the provider call, so a blocked query makes no request
                    // to the AI.
                    return;
                }

                // Build the prompt with player name if enabled
                String fullPrompt = query;
                if (config.responseSettings.includePlayerName) {
                    // For a player named Player1 asking hi, the prompt becomes Player Player1
                    // asks: hi.
                    fullPrompt = "Player " + player.method_5477().getString() + " asks: " + query;
                }

                // Generate AI response
                String response = aiProvider.generateResponse(fullPrompt, config);

                // Sanitize
                response = MessageFormatter.sanitizeMessage(response);

                // Check response for blocked words
                if (config.safetySettings.enableContentFilter &&
                    MessageFormatter.containsBlockedWords(response, config.safetySettings.blockedWords)) {
                    // The filtered reply is replaced rather than dropped, so the player still
                    // receives a message.
                    response = "I apologize, but I cannot provide that information.";
                }

                // Split into lines if needed
                if (config.responseSettings.maxResponseLines > 0) {
                    // Words are wrapped at 60 characters a line and at most maxResponseLines lines
                    // are kept, so text past the last line is never sent; each line is then sent
                    // as its own prefixed message.
                    List<class_2561> lines = MessageFormatter.splitMessage(
                        response,
                        config.responseSettings.maxResponseLines,
                        60
                    );
                    
                    for (class_2561 line : lines) {
                        player.method_7353(MessageFormatter.formatBotMessage(
                            config.botName,
                            line.getString(),
                            config.responseSettings.responseColor
                        ), false);
                    }
                } else {
                    player.method_7353(MessageFormatter.formatBotMessage(
                        config.botName,
                        response,
                        config.responseSettings.responseColor
                    ), false);
                }

                // Log if enabled
                if (config.logMessages) {
                    // Only the first 100 characters of the reply are logged; shorter replies are
                    // logged whole.
                    LordaLin.LOGGER.info("AI Response to {}: {}", 
                        player.method_5477().getString(),
                        response.substring(0, Math.min(100, response.length()))
                    );
                }

            } catch (Exception e) {
                LordaLin.LOGGER.error("Failed to generate AI response", e);
                player.method_7353(class_2561.method_43471("chatai.error.api"), false);
            }
        });
    }

    public int getTotalRequests() {
        return totalRequests.get();
    }

    public AIProvider getProvider() {
        return aiProvider;
    }
}
