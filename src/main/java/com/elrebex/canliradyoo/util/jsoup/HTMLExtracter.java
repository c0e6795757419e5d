/*
 * Serializes a jsoup document's body element, tags included, to a trimmed string, or returns null
 * when the document has no body or it renders empty.
 */
package com.elrebex.canliradyoo.util.jsoup;

import android.text.TextUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HTMLExtracter {
    private HTMLExtracter() {}

    public static String entireBody(Document document) {
        Element bodyElement = document.body();

        if(bodyElement != null) {
            String htmlBody = bodyElement.toString();

            if(!TextUtils.isEmpty(htmlBody))
                return htmlBody.trim();
        }

        return null;
    }
}
