/*
 * Base for a small HTTP server. The constructor binds a ServerSocket on the given port and starts
 * a daemon thread that runs an AcceptLoop for this server, and subclasses answer each request
 * through serve. mimeTypes is a shared map from file extension to MIME type.
 */
package com.sec.embedded.server.http;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class Server {
    static final Map<String, String> mimeTypes = new HashMap<>();

    static {
        // The array alternates extension and type, so the loop steps by two; for example "mp4"
        // maps to "video/mp4".
        String[] pairs = { "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm",
                "mkv", "video/x-matroska", "avi", "video/x-msvideo", "mp3", "audio/mpeg", "m4a", "audio/mp4",
                "aac", "audio/aac", "ogg", "audio/ogg", "wav", "audio/wav", "flac", "audio/flac", "jpg", "image/jpeg",
                "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp" };
        for (int i = 0; i < pairs.length; i += 2) {
            mimeTypes.put(pairs[i], pairs[i + 1]);
        }
    }

    final ServerSocket serverSocket;
    private final Thread acceptThread;

    public Server(final int port) throws IOException {
        serverSocket = new ServerSocket(port);
        acceptThread = new Thread(new AcceptLoop(this));
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public abstract HttpResponse serve(String uri, String method, Properties header, Properties parms,
            Properties files);

    /**
     * The socket is closed before the join, which waits for the accept thread to end. If that wait
     * is interrupted, the thread's interrupt flag is restored instead of throwing.
     */
    public void stop() {
        try {
            serverSocket.close();
            acceptThread.join();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
