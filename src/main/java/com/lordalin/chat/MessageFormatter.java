/*
 * Prepares model text for chat. Replies are stripped of colour codes and line breaks, checked for
 * blocked words by case-insensitive substring, word-wrapped into a bounded number of lines, and
 * each line is wrapped with a coloured bot-name prefix. The colour comes from a name looked up in
 * a fixed table, with the yellow value as the fallback.
 */
package com.lordalin.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class MessageFormatter {
    public static class_2561 formatBotMessage(String botName, String message, String colorName) {
        class_124 color = getFormattingByName(colorName);
        
        // The prefix gets field_1067 as well as the colour; the message part gets only the colour.
        class_5250 prefix = class_2561.method_43470("[" + botName + "] ")
            .method_27692(class_124.field_1067)
            .method_27692(color);
        
        class_5250 content = class_2561.method_43470(message)
            .method_27692(color);
        
        return prefix.method_10852(content);
    }

    public static List<class_2561> splitMessage(String message, int maxLines, int maxCharsPerLine) {
        List<class_2561> lines = new ArrayList<>();
        String[] words = message.split(" ");
        
        StringBuilder currentLine = new StringBuilder();
        int lineCount = 0;
        
        for (String word : words) {
            // Once maxLines lines are full, the remaining words are dropped; with maxLines 0 the
            // result is empty.
            if (lineCount >= maxLines) {
                break;
            }
            
            // The +1 counts the joining space. A 55-character line plus a 5-character word gives
            // 61, which is over 60, so the word starts a new line.
            if (currentLine.length() + word.length() + 1 > maxCharsPerLine) {
                // When the current line is empty nothing is flushed and the word is placed anyway,
                // so a single word longer than maxCharsPerLine forms a line that long.
                if (currentLine.length() > 0) {
                    lines.add(class_2561.method_43470(currentLine.toString()));
                    currentLine = new StringBuilder();
                    lineCount++;
                }
            }
            
            if (currentLine.length() > 0) {
                currentLine.append(" ");
            }
            currentLine.append(word);
        }
        
        if (currentLine.length() > 0 && lineCount < maxLines) {
            lines.add(class_2561.method_43470(currentLine.toString()));
        }
        
        return lines;
    }

    /**
     * The pattern removes a § or & followed by one code character, such as &a or §l; an & followed
     * by any other character is kept.
     */
    public static String sanitizeMessage(String message) {
        // Remove color codes from AI response
        message = message.replaceAll("[§&]([0-9a-fk-or])", "");
        
        // Remove newlines
        message = message.replaceAll("\\n+", " ");
        
        // Trim whitespace
        message = message.trim();
        
        return message;
    }

    public static boolean containsBlockedWords(String message, List<String> blockedWords) {
        String lowerMessage = message.toLowerCase();
        // Matching is by substring, so a blocked word inside a longer word also matches; an empty
        // list never matches.
        return blockedWords.stream().anyMatch(word -> lowerMessage.contains(word.toLowerCase()));
    }

    private static class_124 getFormattingByName(String name) {
        // The lookup ignores case, so Gold and GOLD map like gold; any name not in the table falls
        // back to the yellow value.
        return switch (name.toLowerCase()) {
            case "yellow" -> class_124.field_1054;
            case "gold" -> class_124.field_1065;
            case "green" -> class_124.field_1060;
            case "aqua" -> class_124.field_1075;
            case "blue" -> class_124.field_1078;
            case "light_purple" -> class_124.field_1076;
            case "red" -> class_124.field_1061;
            case "gray" -> class_124.field_1080;
            case "white" -> class_124.field_1068;
            default -> class_124.field_1054;
        };
    }
}
