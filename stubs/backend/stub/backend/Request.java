// Part of the stand-in for the app's PHP backend (not the real server): one request's parameters and uploads.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    private JsonObject mydata;

    public Request(String method, String path, String query, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        parseForm(query, false);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (body != null && body.length > 0) {
            if (ct.startsWith("multipart/")) parseMultipart(contentType, body);
            else if (ct.startsWith("application/x-www-form-urlencoded") || ct.isEmpty())
                parseForm(new String(body, StandardCharsets.ISO_8859_1), true);
        }
    }

    /** A form body never overrides a query parameter of the same name (the app sends mydata in both). */
    private void parseForm(String s, boolean body) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            if (body) params.putIfAbsent(decode(k), decode(v));
            else params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (nm.find()) {
                    String name = nm.group(1);
                    if (fm.find()) {
                        files.put(name, data);
                        fileNames.put(name, fm.group(1));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String raw(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public String p(String name) {
        String v = raw(name).trim();
        if (v.startsWith("'")) v = v.substring(1);
        if (v.endsWith("'")) v = v.substring(0, v.length() - 1);
        v = v.trim();
        return b64(v);
    }

    static String b64(String v) {
        String s = v.replaceAll("[\\r\\n\\t]", "").replace(' ', '+');
        if (s.isEmpty() || s.length() % 4 != 0 || !s.matches("[A-Za-z0-9+/]+={0,2}")) return v;
        try {
            byte[] b = Base64.getMimeDecoder().decode(s);
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString().trim();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return v;
        }
    }

    public JsonObject mydata() {
        if (mydata == null) {
            try {
                String s = raw("mydata").trim();
                if (!s.startsWith("{")) s = b64(s);
                mydata = JsonParser.parseString(s).getAsJsonObject();
            } catch (RuntimeException e) {
                mydata = new JsonObject();
            }
        }
        return mydata;
    }

    public byte[] file(String part) {
        byte[] b = files.get(part);
        return b == null || b.length == 0 ? null : b;
    }

    public String fileName(String part) {
        return file(part) == null ? null : fileNames.get(part);
    }

    public String uid() {
        if (has("login_user_id")) return p("login_user_id");
        return Json.str(mydata(), "login_user_id");
    }
}
