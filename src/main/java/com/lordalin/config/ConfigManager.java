/*
 * Keeps one ModConfig in memory and syncs it with config/<mod id>.json, a path relative to the
 * working directory. The constructor calls reload, so a new manager reads the file at once. save
 * writes the same object that getConfig hands out, so edits to that object reach disk only when
 * save is called.
 */
package com.lordalin.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordalin.LordaLin;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Loads config/lordalin.json, writing the defaults when it is missing, and holds the live config.
 */
public class ConfigManager {
    private static final Path CONFIG_FILE = Path.of("config", LordaLin.MOD_ID + ".json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private ModConfig config = new ModConfig();

    public ConfigManager() {
        reload();
    }

    public ModConfig getConfig() {
        return config;
    }

    public void reload() {
        // A missing file is replaced by the defaults written to disk, and save also creates the
        // config folder.
        if (Files.notExists(CONFIG_FILE)) {
            config = new ModConfig();
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
            // On a read or parse error the previous config stays in use and the error is only
            // logged.
            config = GSON.fromJson(reader, ModConfig.class);
        } catch (Exception e) {
            LordaLin.LOGGER.error("Failed to load {}", CONFIG_FILE, e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            LordaLin.LOGGER.error("Failed to save {}", CONFIG_FILE, e);
        }
    }
}
