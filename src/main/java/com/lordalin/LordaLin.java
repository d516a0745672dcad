/*
 * Wires the mod together at startup: onInitialize builds one ConfigManager, CooldownManager,
 * AIResponseHandler and ChatListener, hooks the listener to server chat messages and registers the
 * chatai command with the same three shared objects. Because both paths share these objects, a
 * toggle or cooldown change made by command is seen by the next chat message. The static instance
 * and getters hand these objects to other code once onInitialize has run.
 */
package com.lordalin;

import com.lordalin.ai.AIResponseHandler;
import com.lordalin.chat.ChatListener;
import com.lordalin.command.ChatAICommand;
import com.lordalin.config.ConfigManager;
import com.lordalin.cooldown.CooldownManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LordaLin implements ModInitializer {
    public static final String MOD_ID = "lordalin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    private static LordaLin instance;
    private ConfigManager configManager;
    private CooldownManager cooldownManager;
    private AIResponseHandler aiResponseHandler;
    private ChatListener chatListener;

    @Override
    public void onInitialize() {
        // Set first so getInstance returns this object to anything called later in startup; until
        // onInitialize runs the static field is null.
        instance = this;
        LOGGER.info("Initializing Minecraft Chat AI");

        configManager = new ConfigManager();
        cooldownManager = new CooldownManager();
        // The handler needs the ConfigManager and the listener needs all three objects, so
        // construction must follow this order.
        aiResponseHandler = new AIResponseHandler(configManager);
        chatListener = new ChatListener(configManager, cooldownManager, aiResponseHandler);

        ServerMessageEvents.CHAT_MESSAGE.register(chatListener);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> 
            ChatAICommand.register(dispatcher, configManager, cooldownManager, aiResponseHandler)
        );

        LOGGER.info("Minecraft Chat AI initialized successfully");
    }

    public static LordaLin getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public AIResponseHandler getAIResponseHandler() {
        return aiResponseHandler;
    }
}
