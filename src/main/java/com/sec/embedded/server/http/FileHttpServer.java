/*
 * Answers every HTTP request with the one file at filePath, whatever the URI names; the URI's
 * extension only picks the MIME type. serve logs the request and wraps serveFile, which turns the
 * Range header into a 200 with the full body, a 206 with Content-Range, or a 416, and maps read
 * failures to 403.
 */
package com.sec.embedded.server.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class FileHttpServer extends Server {

	public final static int DEFAULT_PORT = 8080;
	private static final String TAG = "EmbeddedServer";
	private static final int BUFFER_SIZE = 512000;
	public String filePath = "current.file";

	public FileHttpServer(final int port) throws IOException {
		super(port);
	}

	@Override
	public final HttpResponse serve(final String uri, final String method,
			final Properties header, final Properties parms,
			final Properties files) {
		HttpResponse response;
		try {
			Log.d(TAG,
					new StringBuilder(String.valueOf(method)).append(" '")
							.append(uri).append("' ").toString());
			new File(".");
			response = serveFile(uri, header);
		} catch (final Throwable localThrowable) {
			Log.e(TAG, "serve", localThrowable);
			// A Throwable escaping serveFile, such as from a null uri before its try block, still
			// yields a plain-text 200 Ok.
			response = new HttpResponse(this, "200", "text/plain", "Ok");
		}
		return response;
	}

	private HttpResponse serveFile(final String uri, final Properties header) {
		HttpResponse res = null;
		String mimeTypeForFile = null;
		int lastDot = uri.lastIndexOf('.');
		if (lastDot >= 0) {
			final String dot = uri.substring(lastDot + 1).toLowerCase();
			// mimeTypes comes from Server; an unknown or missing extension falls back to
			// application/octet-stream below.
			mimeTypeForFile = mimeTypes.get(dot);
		}
		try {
			if (mimeTypeForFile == null) {
				mimeTypeForFile = "application/octet-stream";
			}
			long startFrom = 0L;
			long endAt = -1L;
			String range = header.getProperty("range");
			if ((range != null) && (range.startsWith("bytes="))) {
				range = range.substring("bytes=".length());
				int minus = range.indexOf('-');
				// Requiring a start number means a suffix range such as bytes=-500 keeps start 0
				// and end -1, so the whole file is sent as 206.
				if (minus > 0) {
					try {
						startFrom = Long.parseLong(range.substring(0, minus));
						endAt = Long.parseLong(range.substring(minus + 1));
					} catch (NumberFormatException e) {
						// an unparsable end leaves the range open-ended
					}
				}
			}
			System.getProperties();
			final File f = new File(this.filePath);
			long fileLen = f.length();
			if ((range == null) || (startFrom < 0L)) {
				BufferedInputStream fis = new BufferedInputStream(
						new FileInputStream(f), 512000);
				res = new HttpResponse(this, "200 OK", mimeTypeForFile, fis);
				res.addHeader("Content-Length", "" + fileLen);
			} else {
				// Example: bytes=1000- on a 1000-byte file gives 416 with the total length.
				if (startFrom >= fileLen) {
					res = new HttpResponse(this,
							"416 Requested Range Not Satisfiable",
							"text/plain", "");
					res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
				} else {
					if ((endAt < 0L) || (endAt >= fileLen)) {
						endAt = fileLen - 1L;
					}
					// Example: for a 1000-byte file, "bytes=100-199" gives length 100 and "bytes
					// 100-199/1000". "bytes=100-" and "bytes=100-1099" run to 999, length 900.
					long newLen = endAt - startFrom + 1L;
					if (newLen < 0L) {
						newLen = 0L;
					}
					BufferedInputStream fis = new BufferedInputStream(
							new FileInputStream(f), 512000);
					// Positions the stream at the range start before the response reads from it.
					fis.skip(startFrom);
					res = new HttpResponse(this, "206 Partial Content",
							mimeTypeForFile, fis);
					res.addHeader("Content-Length", "" + newLen);
					String rangeStr = "bytes " + startFrom + "-" + endAt + "/"
							+ fileLen;
					res.addHeader("Content-Range", rangeStr);
				}
			}
		} catch (final Exception localException) {
			res = new HttpResponse(this, "403 Forbidden", "text/plain",
					"FORBIDDEN: Reading file failed.");
		}
		// Every path above assigns res, so each response advertises byte-range support.
		res.addHeader("Accept-Ranges", "bytes");
		return res;
	}
}
