/*
 * Stand-in (stubs/): Google's OAuth2 token endpoint, for signing in here without Google.
 * It answers an authorization code "subject:email" with an unsigned id token for that account,
 * so PL2LoginServlet and PL2StudentLoginServlet (setting pl2.google.tokenUrl pointed at it) run
 * their Google sign-in code unchanged. Only for local use: it accepts any code.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A token endpoint on localhost at /token. Start: main, port from the system property
 * pl2.google.port (default 8089).
 */
public final class GoogleTokenEndpoint {

    private GoogleTokenEndpoint() {
    }

    /**
     * Start the endpoint and keep it running.
     * @param args none
     * @throws IOException if the port cannot be opened
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("pl2.google.port", "8089"));
        HttpServer server = start(port);
        System.out.println("Google token endpoint stand-in: http://localhost:"
                + server.getAddress().getPort() + "/token");
    }

    /**
     * Start the endpoint on localhost.
     * @param port the port, 0 for any free one
     * @return the running server (stop it with stop(0))
     * @throws IOException if the port cannot be opened
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/token", new TokenHandler());
        server.start();
        return server;
    }

    /** Answers a form post of grant_type=authorization_code and code=subject:email. */
    private static class TokenHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String code = form.get("code");
            int colon = (code == null) ? -1 : code.indexOf(':');
            JSONObject answer = new JSONObject();
            int status;
            if (colon <= 0 || colon == code.length() - 1) {
                status = 400;
                answer.put("error", "invalid_grant");
            } else {
                long now = System.currentTimeMillis() / 1000;
                JSONObject payload = new JSONObject();
                payload.put("iss", "https://accounts.google.com");
                payload.put("aud", String.valueOf(form.get("client_id")));
                payload.put("sub", code.substring(0, colon));
                payload.put("email", code.substring(colon + 1));
                payload.put("email_verified", true);
                payload.put("iat", now);
                payload.put("exp", now + 3600);
                String idToken = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                        + base64Url(payload.toString()) + ".";
                status = 200;
                answer.put("access_token", "standin-" + now);
                answer.put("token_type", "Bearer");
                answer.put("expires_in", 3600);
                answer.put("id_token", idToken);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Base64url without padding of a UTF-8 string. */
    private static String base64Url(String text) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The request body as a string. */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
