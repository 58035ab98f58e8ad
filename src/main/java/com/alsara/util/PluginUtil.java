/*
 * Gives two static helpers. One percent-encodes text the way encodeURIComponent does. The other
 * fetches a URL and returns its body as UTF-8 text, or null on any I/O failure.
 */
package com.alsara.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class PluginUtil {

    /**
     * Encodes as JavaScript's encodeURIComponent does, in UTF-8.
     */
    public static String encodeURIComponent(final String value) {
        try {
            // URLEncoder uses form encoding, so spaces become + and ! ' ( ) ~ are escaped; these
            // replacements turn that into encodeURIComponent's output, e.g. "a b(c)" gives
            // a+b%28c%29 and then a%20b(c). A literal + in the input is already %2B, so replacing
            // + only touches encoded spaces.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'").replace("%28", "(")
                    .replace("%29", ")").replace("%7E", "~");
        } catch (final UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this branch exists only to satisfy the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * GETs the URL and gives its body, or null when the call fails.
     */
    public static String getUrlValue(final String url) {
        try (InputStream in = new URL(url).openStream()) {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1;) {
                body.write(buffer, 0, read);
            }
            // Decoding once after all reads keeps multi-byte UTF-8 characters intact when they are
            // split across 4096-byte buffers.
            return body.toString("UTF-8");
        } catch (final IOException e) {
            e.printStackTrace();
            // Callers get null rather than an exception and must check for it before using the
            // result.
            return null;
        }
    }
}
