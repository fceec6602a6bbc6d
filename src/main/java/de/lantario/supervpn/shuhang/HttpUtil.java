/*
 * Blocking GET and form POST helpers over HttpURLConnection; both end in read, which drains the
 * response body as UTF-8 text and disconnects in its finally block. Android throws
 * NetworkOnMainThreadException for such calls on the main thread, so callers run them on a worker.
 */
package de.lantario.supervpn.shuhang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the backend. Both return the response body, "" when it has none; a failed
 * request throws.
 */
final class HttpUtil {
    private HttpUtil() {
    }

    static String get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    static String post(String url, String formBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput must come before getOutputStream, which opens the request body;
        // try-with-resources closes that stream before read asks for the response.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(formBody.getBytes("UTF-8"));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // getInputStream throws for error statuses such as 404 or 500, so those reach the caller
        // as exceptions, not as a body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // In finally, so the connection is released even when reading throws.
            connection.disconnect();
        }
    }
}
