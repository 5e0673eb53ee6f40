// Stand-in for the event platform's server: reads the multipart/form-data posts of the wall.
package eventserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parts of a multipart/form-data body by name: each part's bytes, and whether it was a file.
 */
final class Multipart {

    final Map<String, byte[]> parts = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();

    /** Splits the body on the boundary named in the Content-Type header. */
    static Multipart parse(String contentType, byte[] body) {
        Multipart m = new Multipart();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return m;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find() && end >= headersEnd + 4) {
                    m.parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (file.find()) {
                        m.fileNames.put(name.group(1), file.group(1));
                    }
                }
            }
            at = next;
        }
        return m;
    }

    /** A text part, or "" when absent. */
    String text(String name) {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
