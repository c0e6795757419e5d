package com.elrebex.canliradyoo.util.jsoup;

public class M3U8Finder {
    private M3U8Finder() {}

    public static String global(String html) {
        try {
            // The dot is escaped (split takes a regex), and -1 keeps an empty part after an address
            // that ends the text.
            String[] split1 = html.split("\\.m3u8", -1);

            int indexOfFirstChr = 0;
            int length1 = split1[1].length();

            for (int i = 0; i < length1; i++) {
                final char chr = split1[1].charAt(i);
                // With no closing quote the index stays 0, so nothing after the extension is kept.
                if (chr == '\'' || chr == '"') {
                    indexOfFirstChr = i;
                    break;
                }
            }

            int indexOfLastChr = 0;
            int length2 = split1[0].length();

            for (int i = length2 - 1; i >= 0; i--) {
                final char chr = split1[0].charAt(i);
                if (chr == '\'' || chr == '"') {
                    indexOfLastChr = i + 1;
                    break;
                }
            }

            String url1 = split1[0].substring(indexOfLastChr, length2);
            String url2 = split1[1].substring(0, indexOfFirstChr);

            return url1 + ".m3u8" + url2;
        } catch (IndexOutOfBoundsException e) {
            // No ".m3u8" at all leaves a single part.
            e.printStackTrace();
        }

        return "";
    }
}
