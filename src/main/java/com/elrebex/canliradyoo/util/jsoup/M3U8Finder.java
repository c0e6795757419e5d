package com.elrebex.canliradyoo.util.jsoup;

public class M3U8Finder {
    private M3U8Finder() {}

    public static String find(String html) {
        try {
            // The dot is escaped (split takes a regex), and -1 keeps an empty part after an address
            // that ends the text.
            String[] parts = html.split("\\.m3u8", -1);

            int endQuoteIndex = 0;
            int afterLength = parts[1].length();

            for (int i = 0; i < afterLength; i++) {
                final char chr = parts[1].charAt(i);
                // With no closing quote the index stays 0, so nothing after the extension is kept.
                if (chr == '\'' || chr == '"') {
                    endQuoteIndex = i;
                    break;
                }
            }

            int startIndex = 0;
            int beforeLength = parts[0].length();

            for (int i = beforeLength - 1; i >= 0; i--) {
                final char chr = parts[0].charAt(i);
                if (chr == '\'' || chr == '"') {
                    startIndex = i + 1;
                    break;
                }
            }

            String urlStart = parts[0].substring(startIndex, beforeLength);
            String urlEnd = parts[1].substring(0, endQuoteIndex);

            return urlStart + ".m3u8" + urlEnd;
        } catch (IndexOutOfBoundsException e) {
            // No ".m3u8" at all leaves a single part.
            e.printStackTrace();
        }

        return "";
    }
}
