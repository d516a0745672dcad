/*
 * Registers the chatai command tree, gated by method_9259(2) on the command source. Each
 * subcommand acts on the ConfigManager, CooldownManager or AIResponseHandler passed in at
 * registration, the same objects the chat path uses. toggle and cooldown change the live config
 * and then save it, reload re-reads it, clear drops one player's cooldown, and stats reports two
 * counters. Each handler returns 1 and sends its feedback through the command source.
 */
package com.lordalin.command;

import com.lordalin.ai.AIResponseHandler;
import com.lordalin.config.ConfigManager;
import com.lordalin.cooldown.CooldownManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ChatAICommand {
    public static void register(CommandDispatcher<class_2168> dispatcher, 
            ConfigManager configManager, CooldownManager cooldownManager, 
            AIResponseHandler aiResponseHandler) {
                
        dispatcher.register(class_2170.method_9247("chatai")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9247("reload")
                .executes(context -> reload(context, configManager)))
            .then(class_2170.method_9247("toggle")
                .executes(context -> toggle(context, configManager)))
            .then(class_2170.method_9247("cooldown")
                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(0, 300))
                    .executes(context -> setCooldown(context, configManager))))
            .then(class_2170.method_9247("clear")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> clearPlayerCooldown(context, cooldownManager))))
            .then(class_2170.method_9247("stats")
                .executes(context -> showStats(context, cooldownManager, aiResponseHandler)))
        );
    }

    private static int reload(CommandContext<class_2168> context, ConfigManager configManager) {
        configManager.reload();
        context.getSource().method_9226(() -> 
            class_2561.method_43471("command.chatai.reload.success"), true);
        return 1;
    }

    private static int toggle(CommandContext<class_2168> context, ConfigManager configManager) {
        // Flips the current value, so running toggle twice restores the original state; save
        // follows at once so the new value goes through ConfigManager.
        boolean newState = !configManager.getConfig().enabled;
        configManager.getConfig().enabled = newState;
        configManager.save();
        
        String key = newState ? "command.chatai.toggle.enabled" : "command.chatai.toggle.disabled";
        context.getSource().method_9226(() -> class_2561.method_43471(key), true);
        return 1;
    }

    private static int setCooldown(CommandContext<class_2168> context, ConfigManager configManager) {
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        // Takes effect on the next chat check, which reads cooldownSeconds from the config for
        // every message.
        configManager.getConfig().cooldownSeconds = seconds;
        configManager.save();
        
        context.getSource().method_9226(() -> 
            class_2561.method_43469("command.chatai.cooldown.set", seconds), true);
        return 1;
    }

    private static int clearPlayerCooldown(CommandContext<class_2168> context, 
            CooldownManager cooldownManager) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(context, "player");
        // Keyed by the player's method_5667 value, the same key ChatListener uses to set and check
        // cooldowns.
        cooldownManager.clearCooldown(player.method_5667());
        
        context.getSource().method_9226(() -> 
            class_2561.method_43469("command.chatai.cooldown.cleared", 
                player.method_5477().getString()), true);
        return 1;
    }

    private static int showStats(CommandContext<class_2168> context, 
            CooldownManager cooldownManager, AIResponseHandler aiResponseHandler) {
        // The handler's request count. It includes every query passed to handleQuery, filtered
        // and failed ones too.
        int totalRequests = aiResponseHandler.getTotalRequests();
        // The count from getActiveCooldowns, shown as the second argument of the stats message.
        int activeUsers = cooldownManager.getActiveCooldowns();
        
        context.getSource().method_9226(() -> 
            class_2561.method_43469("command.chatai.stats", totalRequests, activeUsers), false);
        return 1;
    }
}
