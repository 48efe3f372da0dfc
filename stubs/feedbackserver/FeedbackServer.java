// Replacement for the feedback server, which is outside: it keeps each message posted to its
// uploadUserFeedback module and answers JSON with errno 0, and errno 1 for any other path.
// Start it with: java -cp target/classes feedbackserver.FeedbackServer 8090
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackServer {
    private final HttpServer server;
    /** Each request received: its path, then a tab, then its body. */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                String path = exchange.getRequestURI().getPath();
                String entry = path + "\t" + body.toString("UTF-8");
                System.out.println(entry);
                // One module is known; a request to any other path is refused with errno 1.
                boolean known = path.equals("/uploadUserFeedback");
                if (known) {
                    messages.add(entry);
                }
                byte[] answer = ("{\"errno\":" + (known ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getMessages() {
        return messages;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer server = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("feedback server on port " + server.getPort());
    }
}
