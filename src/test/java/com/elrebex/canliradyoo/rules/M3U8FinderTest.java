/*
 * Tests M3U8Finder.find on text taken from a page body parsed with jsoup, the same way a station
 * page is read. The result is the quoted address containing .m3u8. It keeps its query string when
 * a closing quote ends the address, is cut at the extension otherwise, and is empty when there is
 * no such address.
 */
package com.elrebex.canliradyoo.rules;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.util.jsoup.HTMLExtracter;
import com.elrebex.canliradyoo.util.jsoup.M3U8Finder;

import org.jsoup.Jsoup;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class M3U8FinderTest extends AppTestCase {

    @Test
    public void findsTheQuotedAddressAndEndsAtTheExtensionWithoutAClosingQuote() {
        assertEquals("http://localhost:8035/hls/7.m3u8?token=1",
                find("<p>Canlı</p><video src='http://localhost:8035/hls/7.m3u8?token=1' autoplay></video>"));
        // The earlier quoted 'x.mp3' is passed over; only an address with .m3u8 counts.
        assertEquals("http://localhost:8035/hls/7.m3u8",
                find("<script>var a = 'x.mp3'; var s = \"http://localhost:8035/hls/7.m3u8\";</script>"));
        // No closing quote follows the query, so the result stops right after .m3u8 and drops
        // ?token=1.
        assertEquals("http://localhost:8035/hls/7.m3u8",
                find("<script>var s = 'http://localhost:8035/hls/7.m3u8?token=1</script>"));
    }

    @Test
    public void anAddressEndingTheTextIsFoundAndTextWithoutOneGivesNothing() {
        assertEquals("http://localhost:8035/hls/7.m3u8", M3U8Finder.find("<script>var s = 'http://localhost:8035/hls/7.m3u8"));
        // Text with no address gives an empty string, not null.
        assertEquals("", M3U8Finder.find("<p>Yayın yok</p>"));
    }

    /** As RadioService reads a station's page: jsoup's body, then the finder. */
    private static String find(String body) {
        // The fragment is wrapped in a full html/body document so that entireBody reads it as it
        // would a fetched page.
        return M3U8Finder.find(HTMLExtracter.entireBody(Jsoup.parse("<html><body>" + body + "</body></html>")));
    }
}
