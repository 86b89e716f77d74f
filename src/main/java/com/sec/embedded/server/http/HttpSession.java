/*
 * Handles one accepted connection on a daemon thread that the constructor starts at once. That
 * thread reads the request line and headers, drops any query from the target, passes them to the
 * owner's serve method and writes back the response it returns. The socket is closed when run
 * ends, and an IOException simply drops the connection.
 */
package com.sec.embedded.server.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

final class HttpSession implements Runnable {
    private final Server owner;
    private final Socket socket;

    HttpSession(final Server owner, final Socket socket) {
        this.owner = owner;
        this.socket = socket;
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            String[] request = line.split(" ");
            Properties header = new Properties();
            // Headers end at the first empty line. Names are trimmed and lower-cased, a line with
            // no colon or with the colon first is skipped, and a repeated name keeps its last
            // value.
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    header.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
                }
            }
            // A request line with no target serves "/", and "/a?x=1" becomes "/a". The parameter
            // and file sets passed on are always empty.
            String uri = request.length > 1 ? request[1] : "/";
            int query = uri.indexOf('?');
            if (query >= 0) {
                uri = uri.substring(0, query);
            }
            owner.serve(uri, request[0], header, new Properties(), new Properties()).send(s.getOutputStream());
        } catch (IOException e) {
        }
    }
}
