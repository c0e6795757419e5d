package com.elrebex.canliradyoo.util;

import java.util.Arrays;
import java.util.Iterator;

public class StringUtils {

    /**
     * Join an array of strings by the specified delimiter
     * <p>
     * #example [_"a", "b", "c"_] with delimiter " " => "a b c"
     *
     * @param arr the array of strings
     * @param delimiter strings delimiter
     * @return joined string
     */
    public static String join(Object[] arr, CharSequence delimiter) {
        // Arrays.asList needs a non-null array, so a null arr throws here, unlike a null list.
        return join(Arrays.asList(arr), delimiter);
    }

    /**
     * Join strings representation of objects in a list by the specified delimiter
     * <p>
     * #example [_"a", "b", "c"_] with delimiter " " => "a b c"
     *
     * @param list the list of objects
     * @param delimiter strings delimiter
     * @return joined string
     */
    public static String join(Iterable<? extends Object> list, CharSequence delimiter) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives "", and null elements print as "null".
        if(list != null) {
            Iterator<? extends Object> it = list.iterator();
            if(it.hasNext()) {
                sb.append(String.valueOf(it.next()));
                while(it.hasNext()) {
                    sb.append(delimiter);
                    sb.append(String.valueOf(it.next()));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Trims text and appends '/' unless it already ends with one. Null gives "/". Example: " a "
     * gives "a/", and "a/" stays "a/".
     */
    public static String fixLastSlash(String text) {
        String result = "/";

        if (text != null) {
            result = text.trim() + "/";
        }

        return (result.length() > 1 && result.charAt(result.length() - 2) == '/') ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * Parses the span from the first digit to the last digit and ignores the text around it. A
     * sign is dropped. Example: "Kanal 12 FM" gives 12 and "-5" gives 5. Non-digits inside the
     * span, or no digits at all, throw NumberFormatException.
     */
    public static int convertToInt(String textNumber) throws NumberFormatException {
        int startPosition = 0;
        int endPosition = textNumber.length();

        for (int i = 0; i < textNumber.length(); i++) {
            char character = textNumber.charAt(i);
            if (Character.isDigit(character)) {
                startPosition = i;
                break;
            }
        }

        for (int i = textNumber.length(); i > 0; i--) {
            char character = textNumber.charAt(i - 1);
            if (Character.isDigit(character)) {
                endPosition = i;
                break;
            }
        }

        if (endPosition > startPosition) {
            try {
                return Integer.parseInt(textNumber.substring(startPosition, endPosition));
            } catch (NumberFormatException e) {
                // The exception is rethrown without the original message.
                throw new NumberFormatException();
            }
        } else {
            throw new NumberFormatException();
        }
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once a full hour is reached. Example: 3725000 ms
     * is 3725 s, so 1 h, 2 min, 5 s, giving "01:02:05".
     */
    public static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
}
