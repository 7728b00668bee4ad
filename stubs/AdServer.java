// Stand-in for the ad server (an ad service, not rebuilt here): /ad answers with the JSON file, /files/NAME
// serves NAME from the folder, /redirect?to=URL redirects, any other path answers 200; each request is printed.
// Run: java stubs/AdServer.java PORT AD_JSON FOLDER
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File adJson;
    private final File folder;

    public AdServer(int port, File adJson, File folder) throws IOException {
        this.adJson = adJson;
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " UA=" + exchange.getRequestHeaders().getFirst("User-Agent");
        System.out.println(line);
        requests.add(line);
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/ad")) {
            body = Files.readAllBytes(adJson.toPath());
        } else if (path.startsWith("/files/")) {
            File file = new File(folder, path.substring(7));
            if (file.isFile()) body = Files.readAllBytes(file.toPath()); else status = 404;
        } else if (path.equals("/redirect") && query != null && query.startsWith("to=")) {
            exchange.getResponseHeaders().set("Location", URLDecoder.decode(query.substring(3), "UTF-8"));
            status = 302;
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("ad server stand-in on http://127.0.0.1:" + adServer.port() + "/ad");
    }
}
