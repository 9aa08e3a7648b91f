// Stand-in for the company's API server: punch.php and history.php as the app calls them, punches kept in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class ApiServer {

    // Each punch as sent, with the server's date and time.
    public final List<Map<String, String>> punches = new CopyOnWriteArrayList<>();

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/punch.php", this::handle);
        server.createContext("/history.php", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String body;
        if (exchange.getHttpContext().getPath().equals("/history.php")) {
            body = punches.stream().filter(p -> p.get("empid").equals(form.get("empid")) && p.get("companyregno").equals(form.get("companyregno")))
                    .map(p -> String.format("{\"date\": \"%s\", \"time\": \"%s\", \"inouttype\": \"%s\", \"status\": \"Success\"}",
                            p.get("date"), p.get("time"), p.get("inouttype")))
                    .collect(Collectors.joining(", ", "{\"data\": [", "]}"));
        } else {
            String[] now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).split(" ");
            form.put("date", now[0]);
            form.put("time", now[1]);
            punches.add(form);
            body = "{\"message\": \"Punch " + form.get("inouttype") + " successful\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
