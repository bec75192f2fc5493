/*
 * Reports whether the device has a connected active network, and fetches a URL's body as a UTF-8
 * string over HttpURLConnection with 15-second connect and read timeouts.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so the method returns false
        // instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The body of a GET on url, read as UTF-8. Must not run on the main thread. */
    public static String getJSONString(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // HttpURLConnection throws IOException here when the connection fails or the server
        // answers with an error status, so callers get an exception rather than an error body.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at end of stream; a read can fill only
            // part of the buffer, which is why only n bytes are written.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // Decoding waits until the whole body is buffered, so a multi-byte UTF-8 character
            // split across two reads is still decoded correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on failure; try-with-resources has already closed the stream by
            // the time this disconnects.
            conn.disconnect();
        }
    }
}
