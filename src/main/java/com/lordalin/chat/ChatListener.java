/*
 * Turns prefixed chat lines into AI queries. Each message runs through a chain of checks: mod
 * enabled, prefix present, permission, cooldown, and non-empty text. A query that passes is
 * trimmed and cut to the length limit, the sender's cooldown is started, an optional thinking
 * notice is sent, and the query goes to AIResponseHandler. Any failed check ends the method, and
 * only the permission and cooldown checks tell the player why.
 */
package com.lordalin.chat;

import com.lordalin.LordaLin;
import com.lordalin.ai.AIResponseHandler;
import com.lordalin.config.ConfigManager;
import com.lordalin.config.ModConfig;
import com.lordalin.cooldown.CooldownManager;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public class ChatListener implements ServerMessageEvents.ChatMessage {
    private final ConfigManager configManager;
    private final CooldownManager cooldownManager;
    private final AIResponseHandler aiResponseHandler;
    /**
     * Counts queries that passed every check and reached the handler; getTotalMessages exposes it.
     */
    private int totalMessages = 0;

    public ChatListener(ConfigManager configManager, CooldownManager cooldownManager, 
                       AIResponseHandler aiResponseHandler) {
        this.configManager = configManager;
        this.cooldownManager = cooldownManager;
        this.aiResponseHandler = aiResponseHandler;
    }

    @Override
    public void onChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params) {
        // Config is read once per message, and this same object is passed on to the handler.
        ModConfig config = configManager.getConfig();

        if (!config.enabled) {
            return;
        }

        String messageText = message.method_46291().getString();

        // Check if message starts with the command prefix
        if (!messageText.startsWith(config.commandPrefix)) {
            return;
        }

        // Check permission
        if (config.requirePermission && !sender.method_64475(2)) {
            sender.method_7353(class_2561.method_43471("chatai.error.nopermission"), false);
            return;
        }

        // Check cooldown
        if (cooldownManager.isOnCooldown(sender.method_5667(), config.cooldownSeconds)) {
            // The remaining seconds use the same cooldown length as the check and are inserted
            // into the translated message.
            int remaining = cooldownManager.getRemainingCooldown(sender.method_5667(), config.cooldownSeconds);
            sender.method_7353(class_2561.method_43469("chatai.error.cooldown", remaining), false);
            return;
        }

        // Remove prefix and get the actual query
        String query = messageText.substring(config.commandPrefix.length()).trim();

        // A message that is only the prefix, or the prefix and spaces, ends here before any
        // cooldown is started.
        if (query.isEmpty()) {
            return;
        }

        // Check max message length
        if (query.length() > config.maxMessageLength) {
            // With a limit of 200, a 250-character query keeps its first 200 characters and is
            // still sent.
            query = query.substring(0, config.maxMessageLength);
        }

        // Set cooldown now since query is valid
        cooldownManager.setCooldown(sender.method_5667());

        totalMessages++;

        // Send thinking indicator if enabled
        if (config.responseSettings.showThinkingIndicator) {
            sender.method_7353(MessageFormatter.formatBotMessage(
                config.botName,
                class_2561.method_43471("chatai.processing").getString(),
                config.responseSettings.responseColor
            ), false);
        }

        if (config.logMessages) {
            LordaLin.LOGGER.info("AI Query from {}: {}", 
                sender.method_5477().getString(), query);
        }

        // handleQuery returns at once; the reply arrives later from its async task.
        aiResponseHandler.handleQuery(query, sender, config);
    }

    public int getTotalMessages() {
        return totalMessages;
    }
}
