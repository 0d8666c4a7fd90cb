// Stand-in for the app's HTTP backend, which can't be had: for running and testing the app on this machine.
// Request: the parameters and uploaded files of one call, parsed from the query string and from an
// application/x-www-form-urlencoded or multipart/form-data body.
package ctjbackend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Request {

    /** One file part of a multipart body. */
    static final class Upload {
        final String field, fileName, contentType;
        final byte[] data;
        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field; this.fileName = fileName; this.contentType = contentType; this.data = data;
        }
    }

    final String path;
    /** Base URL the client used to reach us ("http://host:port"), for absolute links. */
    final String baseUrl;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> files = new ArrayList<>();

    Request(String path, String baseUrl) {
        this.path = path;
        this.baseUrl = baseUrl;
    }

    /** A parameter, trimmed; "" when absent, sent without a value, or sent as the text "null". */
    String p(String name) {
        String v = params.get(name);
        if (v == null) return "";
        v = v.trim();
        return v.equals("null") ? "" : v;
    }

    /** A parameter exactly as sent ("" when absent or valueless), for passwords. */
    String raw(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    boolean has(String name) { return params.containsKey(name); }

    // ---------------------------------------------------------------- parsing

    /** Form / query-string pairs; a bare "key" (the client's null values) is stored as "". */
    void addForm(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // not percent-encoded after all: keep it as it came
        }
    }

    /**
     * Parses a multipart/form-data body (as sent by httpmime's MultipartEntity). Text parts are
     * percent-decoded, because the client URL-encodes every value before wrapping it in a
     * StringBody; file parts are kept as bytes with their file name.
     */
    void addMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.regionMatches(true, 0, "boundary=", 0, 9)) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0) break;
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
            addPart(headers, content);
            pos = end + 2; // at the next "--boundary"
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null, fileName = null, type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-type")) type = value;
            if (key.equals("content-disposition")) {
                name = attribute(value, "name");
                fileName = attribute(value, "filename");
            }
        }
        if (name == null) return;
        if (fileName == null) {
            params.put(name, decode(new String(content, StandardCharsets.UTF_8)));
        } else {
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            files.add(new Upload(name, fileName, type, content));
        }
    }

    private static String attribute(String disposition, String attr) {
        for (String piece : disposition.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                String v = piece.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
