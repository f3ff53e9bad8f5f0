/*
 * Stand-in for the quotes server (quotes.example, GET /api/curPrice): a plain HTTP server on
 * 127.0.0.1 that reads curPriceJson = {NumData, InData:[{Market, ItemCd, MrktUtlztTy}]} from the query
 * and answers {result:{code:"000", message, itemList}} with one item per requested ItemCd, in request
 * order, from the data file it is given (a JSON object: ItemCd -> {itemNm, curPrice, change,
 * changeRate, volume}, read at each request). A code not in the file gets an item with an empty name
 * and zero values; a request without a readable curPriceJson gets code "999".
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesServer {
    private static final String[] FIELDS = {"itemNm", "curPrice", "change", "changeRate", "volume"};
    private final HttpServer server;

    public QuotesServer(final File data, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/curPrice", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery(), data).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String answer(String query, File data) throws IOException {
        JSONObject result = new JSONObject();
        try {
            String request = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("curPriceJson=")) {
                    request = URLDecoder.decode(pair.substring(13), "UTF-8");
                }
            }
            if (request == null) {
                throw new JSONException("no curPriceJson");
            }
            JSONArray in = new JSONObject(request).getJSONArray("InData");
            JSONObject quotes = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            JSONArray items = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject quote = quotes.optJSONObject(in.getJSONObject(i).getString("ItemCd"));
                JSONObject item = new JSONObject();
                for (String field : FIELDS) {
                    item.put(field, quote != null ? quote.optString(field) : field.equals("itemNm") ? "" : "0");
                }
                items.put(item);
            }
            result.put("code", "000").put("message", "").put("itemList", items);
        } catch (JSONException | IllegalArgumentException e) {
            try {
                result.put("code", "999").put("message", "invalid request: " + e.getMessage());
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
        }
        return "{\"result\":" + result + "}";
    }

    /** The base URL to give the app, for example http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
