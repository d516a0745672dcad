/*
 * Contract for a backend that turns a prompt and settings into reply text.
 */
package com.lordalin.ai;

import com.lordalin.config.ModConfig;

public interface AIProvider {
    String generateResponse(String prompt, ModConfig config) throws Exception;
    boolean isConfigured(ModConfig config);
    String getProviderName();
}
