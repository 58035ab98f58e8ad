/*
 * Stand-in for the chat server, a host program that can't be had here. It serves the three HTTP
 * APIs that server.properties names, as the servlets call them, keeps balances, gift inventories
 * and room messages in memory, and prints each call and its effect.
 *
 *   java stubs/chatserver/ChatServer.java PORT [name=credits ...]
 *
 * /credits?un=NAME&crds=N             adds N (negative: takes) to NAME's balance and answers 0;
 *                                     answers 1 and takes nothing when the balance is short
 * /gift?un=NAME&gftcgid=C&gftid=T&amt=A  records the gift for NAME and answers 0
 * /message?roomid=R&msg=M&type=T...   records the message for room R and answers 0
 */
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatServer {
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();
    public final List<Map<String, String>> gifts = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ChatServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/credits", exchange -> {
            final Map<String, String> call = query(exchange);
            final String user = call.get("un");
            final int balance = balances.getOrDefault(user, 0) + Integer.parseInt(call.get("crds"));
            if (balance < 0) {
                answer(exchange, "1", "credits " + call + ": short, " + user + " keeps " + balances.getOrDefault(user, 0));
            } else {
                balances.put(user, balance);
                answer(exchange, "0", "credits " + call + ": " + user + " now has " + balance);
            }
        });
        server.createContext("/gift", exchange -> {
            final Map<String, String> call = query(exchange);
            gifts.add(call);
            answer(exchange, "0", "gift " + call + ": added to " + call.get("un") + "'s inventory");
        });
        server.createContext("/message", exchange -> {
            final Map<String, String> call = query(exchange);
            messages.add(call);
            answer(exchange, "0", "message " + call + ": sent to room " + call.get("roomid"));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(final HttpExchange exchange) throws UnsupportedEncodingException {
        final Map<String, String> params = new HashMap<>();
        final String query = exchange.getRequestURI().getRawQuery();
        for (final String pair : query == null ? new String[0] : query.split("&")) {
            final int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return Collections.unmodifiableMap(params);
    }

    private static void answer(final HttpExchange exchange, final String body, final String effect) throws IOException {
        System.out.println(effect);
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(final String[] args) throws IOException {
        final ChatServer chatServer = new ChatServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            final String[] user = args[i].split("=", 2);
            chatServer.balances.put(user[0], Integer.parseInt(user[1]));
        }
        System.out.println("chat-server stand-in on port " + args[0] + ", balances " + chatServer.balances);
    }
}
