/*
 * A stand-in for the radio stations' servers and web pages, which can't be had here.
 * One small HTTP server (plain ServerSocket, a thread per connection) on http://localhost:8035 by default:
 *   GET /radio/<n>         endless MP3 stream (silent frames, paced at real time after a short burst);
 *                          asked with "Icy-MetaData: 1" it answers "icy-metaint: 8192" and sends
 *                          StreamTitle='Radyo <n> - Şarkı <k>'; metadata, k advancing every 10 s of stream
 *   GET /page/<n>          an HTML page whose body holds the address http://<host>/hls/<n>.m3u8
 *   GET /hls/<n>.m3u8      a live HLS playlist (sliding window of 2 s MP3 segments)
 *   GET /hls/<n>/<seq>.mp3 one segment of it
 *   anything else          404
 * Run: java stubs/stationserver/StationServer.java [port]
 */
package stationserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StationServer {

    public static final int DEFAULT_PORT = 8035;

    private static final int METAINT = 8192;
    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417 bytes and 1152 samples per frame.
    private static final int FRAME_SIZE = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;
    private static final byte[] FRAME = new byte[FRAME_SIZE];
    private static final long BURST_MILLIS = 3000;
    private static final long TITLE_MILLIS = 10000;
    private static final int SEGMENT_FRAMES = 77;
    private static final double SEGMENT_MILLIS = SEGMENT_FRAMES * FRAME_MILLIS;
    private static final int PLAYLIST_SEGMENTS = 5;

    private static final Pattern RADIO = Pattern.compile("/radio/(\\d+)");
    private static final Pattern PAGE = Pattern.compile("/page/(\\d+)");
    private static final Pattern PLAYLIST = Pattern.compile("/hls/(\\d+)\\.m3u8");
    private static final Pattern SEGMENT = Pattern.compile("/hls/(\\d+)/(\\d+)\\.mp3");

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0xC4;
    }

    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private final long startMillis = System.currentTimeMillis();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

    private StationServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        acceptThread = new Thread(this::acceptLoop, "StationServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Starts a server on the port (0 = a free port). */
    public static StationServer start(int port) throws IOException {
        return new StationServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StationServer server = start(port);
        System.out.println("Station server on http://localhost:" + server.getPort());
        server.acceptThread.join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                sockets.add(socket);
                Thread thread = new Thread(() -> serve(socket), "StationServer-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Matcher m;
            if (!"GET".equals(parts[0])) {
                send(out, "405 Method Not Allowed", "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
            } else if ((m = RADIO.matcher(path)).matches()) {
                radio(out, Integer.parseInt(m.group(1)), "1".equals(headers.get("icy-metadata")));
            } else if ((m = PAGE.matcher(path)).matches()) {
                String host = headers.containsKey("host") ? headers.get("host") : "localhost:" + getPort();
                String url = "http://" + host + "/hls/" + m.group(1) + ".m3u8";
                String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Radyo " + m.group(1)
                        + "</title></head>\n<body>\n<h1>Radyo " + m.group(1) + " canl\u0131 yay\u0131n</h1>\n"
                        + "<audio controls src=\"" + url + "\"></audio>\n</body></html>\n";
                send(out, "200 OK", "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ((m = PLAYLIST.matcher(path)).matches()) {
                send(out, "200 OK", "application/vnd.apple.mpegurl",
                        playlist(Integer.parseInt(m.group(1))).getBytes(StandardCharsets.UTF_8));
            } else if ((m = SEGMENT.matcher(path)).matches()) {
                // Every segment is built from the same silent frames. The station and sequence
                // numbers in the path are matched but never read. A real HLS server sends each
                // segment its own media.
                byte[] segment = new byte[SEGMENT_FRAMES * FRAME_SIZE];
                for (int i = 0; i < SEGMENT_FRAMES; i++) {
                    System.arraycopy(FRAME, 0, segment, i * FRAME_SIZE, FRAME_SIZE);
                }
                send(out, "200 OK", "audio/mpeg", segment);
            } else {
                send(out, "404 Not Found", "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away or stop() closed the socket
        } finally {
            sockets.remove(socket);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void send(OutputStream out, String status, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Endless MP3 frames; with ICY metadata a block after every METAINT audio bytes. */
    private static void radio(OutputStream out, int station, boolean icy) throws IOException {
        String head = "HTTP/1.1 200 OK\r\n"
                + "Content-Type: audio/mpeg\r\n"
                + "icy-name: Radyo " + station + "\r\n"
                + (icy ? "icy-metaint: " + METAINT + "\r\n" : "")
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        long start = System.currentTimeMillis();
        long frames = 0;
        int untilMetadata = METAINT;
        String sentTitle = null;
        while (true) {
            long allowedFrames = (long) ((System.currentTimeMillis() - start + BURST_MILLIS) / FRAME_MILLIS);
            if (frames >= allowedFrames) {
                out.flush();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            int offset = 0;
            while (offset < FRAME_SIZE) {
                int n = icy ? Math.min(FRAME_SIZE - offset, untilMetadata) : FRAME_SIZE - offset;
                out.write(FRAME, offset, n);
                offset += n;
                if (icy) {
                    untilMetadata -= n;
                    if (untilMetadata == 0) {
                        long streamMillis = (long) (frames * FRAME_MILLIS);
                        String title = "Radyo " + station + " - \u015eark\u0131 " + (1 + streamMillis / TITLE_MILLIS);
                        if (title.equals(sentTitle)) {
                            out.write(0);
                        } else {
                            out.write(metadataBlock(title));
                            sentTitle = title;
                        }
                        untilMetadata = METAINT;
                    }
                }
            }
            frames++;
        }
    }

    private static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    /** A live playlist: the last PLAYLIST_SEGMENTS segments, sliding with the server's clock. */
    private String playlist(int station) {
        long next = PLAYLIST_SEGMENTS + (long) ((System.currentTimeMillis() - startMillis) / SEGMENT_MILLIS);
        long first = next - PLAYLIST_SEGMENTS;
        StringBuilder playlist = new StringBuilder();
        playlist.append("#EXTM3U\n")
                .append("#EXT-X-VERSION:3\n")
                .append("#EXT-X-TARGETDURATION:").append(Math.round(SEGMENT_MILLIS / 1000)).append('\n')
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long seq = first; seq < next; seq++) {
            playlist.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n", SEGMENT_MILLIS / 1000))
                    .append(station).append('/').append(seq).append(".mp3\n");
        }
        return playlist.toString();
    }
}
