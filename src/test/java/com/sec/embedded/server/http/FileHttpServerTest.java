/*
 * Tests LocalStreamServer's HTTP file serving end to end over loopback sockets. The server is
 * connected and configured, asked for a URL for a file, and its port is read from that URL. The
 * get helper sends a raw HTTP/1.0 GET with an optional Range header and splits the reply into
 * headers and body. One test covers a whole-file 200, a 206 range, a range clipped at the file end
 * and a 416 past it. The other expects serving to work while port 8086 is held. Both tests stop
 * the server in finally.
 */
package com.sec.embedded.server.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sec.embedded.server.LocalStreamServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileHttpServerTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, so both tests can create clip.mp4
     * without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns headers and body. It reads until the server closes the connection, which is what
     * ends an HTTP/1.0 body here.
     */
    private static String[] get(int port, String range) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // A five-second read timeout makes a server that never closes fail the test instead of
            // hanging it.
            socket.setSoTimeout(5000);
            // The path is fixed and unrelated to the file's name; the test expects the server to
            // send the file given to buildUrl regardless.
            String request = "GET /video.mp4 HTTP/1.0\r\n" + (range == null ? "" : "Range: " + range + "\r\n") + "\r\n";
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // ISO-8859-1 maps every byte to one char and back, so binary bodies survive the String
            // round trip.
            String all = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            // Headers end at the first blank line. A reply without one gives -1, and the substring
            // call then throws.
            int split = all.indexOf("\r\n\r\n");
            return new String[] {all.substring(0, split), all.substring(split + 4)};
        }
    }

    @Test
    public void servesCurrentFileWholeAndByRange() throws Exception {
        // Byte i holds i mod 256, so an offset error in any range shows up as wrong content.
        byte[] bytes = new byte[1000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), bytes);
        LocalStreamServer streamServer = new LocalStreamServer();
        streamServer.connect(RuntimeEnvironment.getApplication());
        streamServer.configure();
        // The port comes from the URL because the server may bind a different port, as the second
        // test expects.
        int port = Uri.parse(streamServer.buildUrl(file.getPath())).getPort();
        try {
            String[] whole = get(port, null);
            assertTrue(whole[0], whole[0].startsWith("HTTP/1.0 200 OK"));
            assertTrue(whole[0].contains("Content-Type: video/mp4"));
            assertTrue(whole[0].contains("Content-Length: 1000"));
            assertArrayEquals(bytes, whole[1].getBytes(StandardCharsets.ISO_8859_1));

            String[] part = get(port, "bytes=100-199");
            assertTrue(part[0], part[0].startsWith("HTTP/1.0 206 Partial Content"));
            assertTrue(part[0].contains("Content-Range: bytes 100-199/1000"));
            assertArrayEquals(Arrays.copyOfRange(bytes, 100, 200), part[1].getBytes(StandardCharsets.ISO_8859_1));

            // On a 1000-byte file, 900-1099 has its end clipped to 999. That gives 100 bytes and a
            // Content-Range of 900-999/1000.
            String[] tail = get(port, "bytes=900-1099");
            assertTrue(tail[0], tail[0].contains("Content-Range: bytes 900-999/1000"));
            assertTrue(tail[0].contains("Content-Length: 100"));
            assertArrayEquals(Arrays.copyOfRange(bytes, 900, 1000), tail[1].getBytes(StandardCharsets.ISO_8859_1));

            // A start of 1000 is past the last index 999, so the test expects 416, an empty body
            // and bytes 0-0/1000.
            String[] past = get(port, "bytes=1000-1100");
            assertTrue(past[0], past[0].startsWith("HTTP/1.0 416"));
            assertTrue(past[0].contains("Content-Range: bytes 0-0/1000"));
            assertEquals("", past[1]);
        } finally {
            streamServer.stop();
        }
    }

    @Test
    public void servesTheFileOnAnotherPortWhenItsPortIsTaken() throws Exception {
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ServerSocket taken = null;
        try {
            // Holds 8086 first, which the test treats as the server's usual port, so the server
            // must fall back to another.
            taken = new ServerSocket(8086);
        } catch (BindException alreadyTaken) {
            // Another process holds the port, which serves this test as well.
        }
        LocalStreamServer streamServer = new LocalStreamServer();
        streamServer.connect(RuntimeEnvironment.getApplication());
        streamServer.configure();
        try {
            String[] whole = get(Uri.parse(streamServer.buildUrl(file.getPath())).getPort(), null);
            assertTrue(whole[0], whole[0].startsWith("HTTP/1.0 200 OK"));
            assertArrayEquals(new byte[] {1, 2, 3}, whole[1].getBytes(StandardCharsets.ISO_8859_1));
        } finally {
            streamServer.stop();
            // taken stays null when another process held the port, so only a socket this test
            // opened is closed.
            if (taken != null) {
                taken.close();
            }
        }
    }
}
