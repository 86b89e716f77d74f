/*
 * Builds an HTTP/1.0 response and writes it to a stream: a status line, a Content-Type line, each
 * header given to addHeader, a blank line, then the body copied from an InputStream. The text
 * constructor turns its string into UTF-8 bytes, while the head is written as ISO-8859-1.
 */
package com.sec.embedded.server.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class HttpResponse {
    private final String status;
    private final String mimeType;
    private final InputStream data;
    private final Properties header = new Properties();

    public HttpResponse(final Server owner, final String status, final String mimeType, final InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    public HttpResponse(final Server owner, final String status, final String mimeType, final String text) {
        this(owner, status, mimeType, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    public void addHeader(final String name, final String value) {
        header.put(name, value);
    }

    void send(final OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.0 ").append(status).append("\r\nContent-Type: ")
                .append(mimeType).append("\r\n");
        for (String name : header.stringPropertyNames()) {
            head.append(name).append(": ").append(header.getProperty(name)).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        String length = header.getProperty("Content-Length");
        // Only a header added under exactly the name "Content-Length" caps the body; without one,
        // copying runs until the stream reports end of data.
        long pending = length != null ? Long.parseLong(length) : Long.MAX_VALUE;
        byte[] buffer = new byte[16384];
        try (InputStream in = data) {
            int read;
            // Each read asks for no more than is still pending. For a length of 20000 the reads
            // ask for 16384 and then 3616 bytes, and the loop stops once pending reaches 0. The
            // stream is closed when the try block exits.
            while (pending > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, pending))) > 0) {
                out.write(buffer, 0, read);
                pending -= read;
            }
        }
        out.flush();
    }
}
