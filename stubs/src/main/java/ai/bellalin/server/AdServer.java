// Stand-in for the Bellalin ad server, which can't be had here: the config server and the bid
// endpoint, served over HTTP on 127.0.0.1 at a free port for the example and the tests.
package ai.bellalin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, Integer> refreshes = new ConcurrentHashMap<>();
    private final Map<String, Double> prices = new ConcurrentHashMap<>();
    private volatile boolean disabled;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/configs", exchange -> answer(exchange, true));
        server.createContext("/bid", exchange -> answer(exchange, false));
        server.start();
    }

    /** Holds an ad unit: its refresh interval in ms (0: none) and the price it bids. */
    public AdServer addAdUnit(String adUnitId, int refreshMs, double price) {
        refreshes.put(adUnitId, refreshMs);
        prices.put(adUnitId, price);
        return this;
    }

    /** The switch that the root config carries: true turns the SDK off. */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getConfigUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/configs";
    }

    public String getBidUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bid";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean configs) throws IOException {
        try {
            String body = configs ? configs(exchange.getRequestURI().getRawQuery()) : bid(exchange);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 204 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** Answers each type named in the query's types parameter with that type's config. */
    private String configs(String query) throws JSONException {
        JSONObject answer = new JSONObject();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (!parameter.startsWith("types=")) continue;
            for (String type : URLDecoder.decode(parameter.substring(6), StandardCharsets.UTF_8).split(",")) {
                if (type.equals("root")) {
                    answer.put(type, new JSONObject().put("url", getConfigUrl()).put("disabled", disabled));
                } else if (type.equals("signals")) {
                    answer.put(type, new JSONObject());
                } else if (type.equals("wrap")) {
                    JSONArray adUnits = new JSONArray();
                    for (Map.Entry<String, Integer> unit : refreshes.entrySet()) {
                        adUnits.put(new JSONObject().put("adUnitId", unit.getKey()).put("refresh", unit.getValue()));
                    }
                    JSONObject getBid = new JSONObject().put("url", getBidUrl()).put("timeout", 5000);
                    answer.put(type, new JSONObject().put("adUnits", adUnits).put("getBid", getBid));
                }
            }
        }
        return answer.toString();
    }

    /** A bid made from the request for a known ad unit; null (no content) for an unknown one. */
    private String bid(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String adUnitId = request.getString("adUnitId");
        Double price = prices.get(adUnitId);
        if (price == null) return null;
        JSONObject size = request.optJSONObject("adSize");
        return new JSONObject()
                .put("mes_request_id", UUID.randomUUID().toString())
                .put("mes_info", adUnitId)
                .put("mes_type", size == null ? "fullscreen" : size.getInt("width") + "x" + size.getInt("height"))
                .put("mes_bid", String.format(Locale.ROOT, "%.2f", price))
                .put("mes_hbbin", String.format(Locale.ROOT, "%.2f", Math.floor(price * 10) / 10))
                .toString();
    }
}
