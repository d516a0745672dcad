/*
 * Plain mutable holder for the mod's settings, which Gson reads and writes through the public
 * fields, with two nested groups for reply display and content filtering. Each field starts at a
 * default, and the nested objects are created in place. A file that omits a field or group
 * therefore leaves the default in place.
 */
package com.lordalin.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings read from config/lordalin.json. Fields missing from the file keep these defaults.
 */
public class ModConfig {
    public boolean enabled = true;
    public String commandPrefix = "!ai";
    public String botName = "AI";
    public boolean requirePermission = false;
    public int cooldownSeconds = 10;
    public int maxMessageLength = 256;
    public boolean logMessages = true;
    public String apiKey = "";
    public String apiUrl = "https://api.openai.com/v1/chat/completions";
    public String model = "gpt-4o-mini";
    public ResponseSettings responseSettings = new ResponseSettings();
    public SafetySettings safetySettings = new SafetySettings();

    public static class ResponseSettings {
        public boolean showThinkingIndicator = true;
        public String responseColor = "aqua";
        public boolean includePlayerName = true;
        public int maxResponseLines = 5;
    }

    public static class SafetySettings {
        public boolean enableContentFilter = true;
        /**
         * Starts empty, so nothing is blocked until the file lists words.
         */
        public List<String> blockedWords = new ArrayList<>();
    }
}
