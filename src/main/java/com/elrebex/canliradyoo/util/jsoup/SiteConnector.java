package com.elrebex.canliradyoo.util.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

public class SiteConnector {
    private SiteConnector() {}

    /**
     * Fetches and parses the page, or returns null when it cannot be fetched.
     */
    public static Document connect(String url) {
        try {
            return Jsoup.connect(url).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
