// Stand-in for the festival's Square ordering backend (a proxy of the Square v2 API per shop
// token: .../api/ordering/<festival>/square/<token>/v2/...) and Square's receipt pages, part of the
// LocalServer. It keeps its own shops in memory: locations (the vendors), the catalog (items with
// their variations and prices, images, modifier lists), the orders created and the payments
// taken. Lists come in pages of PAGE_SIZE with a cursor; an order's total is computed from the
// catalog prices; a payment must name an open order of its location and its exact total, and
// completes it. Requests without an Authorization header are refused.
package com.allevan.vancouverpride.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SquareBackend {

    /** Small pages, so that the app's paging is used. */
    public static final int PAGE_SIZE = 2;

    /** A response: status and JSON (or HTML) body. */
    static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    public static final class Item {
        public final String id;
        public final String name;
        public final String variationId;
        public final long amount;
        public final String currency;
        final List<String> locationIds;

        Item(String id, String name, List<String> locationIds, String variationId, long amount, String currency) {
            this.id = id;
            this.name = name;
            this.locationIds = locationIds;
            this.variationId = variationId;
            this.amount = amount;
            this.currency = currency;
        }
    }

    /** An order as created, then completed by its payment. */
    public static final class Order {
        public final String id;
        public final String locationId;
        public final String referenceId;
        public final Map<String, Integer> quantities = new LinkedHashMap<>();
        public long total;
        public String currency;
        public String state = "OPEN";

        Order(String id, String locationId, String referenceId) {
            this.id = id;
            this.locationId = locationId;
            this.referenceId = referenceId;
        }
    }

    public static final class Payment {
        public final String id;
        public final String tenderId;
        public final String orderId;
        public final String cardNonce;
        public final long amount;

        Payment(String id, String tenderId, String orderId, String cardNonce, long amount) {
            this.id = id;
            this.tenderId = tenderId;
            this.orderId = orderId;
            this.cardNonce = cardNonce;
            this.amount = amount;
        }
    }

    private static final class Shop {
        final Map<String, String> locations = new LinkedHashMap<>();
        final Map<String, Item> items = new LinkedHashMap<>();
        /** Image urls by the id of the item they show. */
        final Map<String, String> images = new LinkedHashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Order> ordersByKey = new LinkedHashMap<>();
        final List<Payment> payments = new ArrayList<>();
    }

    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private int nextId = 1;

    private synchronized Shop shop(String token) {
        return shops.computeIfAbsent(token, t -> new Shop());
    }

    /** Adds a vendor: a location of the shop, ACTIVE or INACTIVE. */
    public synchronized void addLocation(String token, String id, String name, String type, String status, String phone) {
        shop(token).locations.put(id, "{\"id\":" + quote(id) + ",\"name\":" + quote(name) + ",\"type\":" + quote(type)
                + ",\"status\":" + quote(status) + ",\"phone_number\":" + quote(phone) + "}");
    }

    /** Adds an item sold at the given locations, with one variation at amount (smallest unit). */
    public synchronized void addItem(String token, String id, String name, List<String> locationIds, long amount, String currency) {
        shop(token).items.put(id, new Item(id, name, locationIds, id + "-regular", amount, currency));
    }

    /** Gives an item of the shop its image, a catalog image object of its own. */
    public synchronized void addImage(String token, String itemId, String url) {
        shop(token).images.put(itemId, url);
    }

    /**
     * Adds a shop written as JSON: its token, its locations (as the locations list gives them) and its
     * items ({@code id}, {@code name}, {@code locations}, {@code amount}, {@code currency}).
     */
    public void load(String json) {
        Map<?, ?> shop = (Map<?, ?>) Json.parse(json);
        String token = (String) shop.get("token");
        for (Object entry : (List<?>) shop.get("locations")) {
            Map<?, ?> location = (Map<?, ?>) entry;
            addLocation(token, (String) location.get("id"), (String) location.get("name"), (String) location.get("type"),
                    (String) location.get("status"), (String) location.get("phone_number"));
        }
        for (Object entry : (List<?>) shop.get("items")) {
            Map<?, ?> item = (Map<?, ?>) entry;
            List<String> locations = new ArrayList<>();
            for (Object id : (List<?>) item.get("locations")) {
                locations.add((String) id);
            }
            addItem(token, (String) item.get("id"), (String) item.get("name"), locations,
                    ((Number) item.get("amount")).longValue(), (String) item.get("currency"));
        }
    }

    public synchronized List<Order> orders(String token) {
        return new ArrayList<>(shop(token).orders.values());
    }

    public synchronized List<Payment> payments(String token) {
        return new ArrayList<>(shop(token).payments);
    }

    /** Whether path is one of this backend's. */
    static boolean serves(String path) {
        return path.contains("/api/ordering/") || path.startsWith("/squareup.com/receipt/preview/");
    }

    synchronized Reply handle(LocalServer.Request request, String query) {
        if (request.path.startsWith("/squareup.com/receipt/preview/")) {
            return receipt(request.path.substring("/squareup.com/receipt/preview/".length()));
        }
        String[] parts = request.path.split("/square/", 2)[1].split("/");
        if (parts.length < 3 || !"v2".equals(parts[1])) {
            // Errors here carry only a code and sometimes a field, whereas Square's error objects
            // also give a category and a detail text.
            return new Reply(404, "{\"errors\":[{\"code\":\"NOT_FOUND\"}]}");
        }
        String authorization = request.header("Authorization");
        // Any non-empty Authorization value is accepted and never checked against the shop token,
        // unlike Square, which answers an unknown or malformed access token with 401.
        if (authorization == null || authorization.isEmpty()) {
            return new Reply(401, "{\"errors\":[{\"code\":\"UNAUTHORIZED\"}]}");
        }
        Shop shop = shop(parts[0]);
        Map<String, String> params = params(query);
        if ("GET".equals(request.method) && parts.length == 3 && "locations".equals(parts[2])) {
            return page("locations", new ArrayList<>(shop.locations.values()), params.get("cursor"));
        }
        if ("GET".equals(request.method) && parts.length == 4 && "catalog".equals(parts[2]) && "list".equals(parts[3])) {
            // The types parameter must be exactly ITEM or IMAGE; a list such as ITEM,IMAGE yields
            // no objects in this stub, unlike Square, which accepts several comma-separated types
            // in one request.
            return page("objects", catalog(shop, params.get("types")), params.get("cursor"));
        }
        if ("POST".equals(request.method) && parts.length == 5 && "locations".equals(parts[2])) {
            if (!shop.locations.containsKey(parts[3])) {
                return new Reply(404, "{\"errors\":[{\"code\":\"LOCATION_NOT_FOUND\"}]}");
            }
            Map<?, ?> body = (Map<?, ?>) Json.parse(request.body);
            if ("orders".equals(parts[4])) {
                return createOrder(shop, parts[3], body);
            }
            if ("transactions".equals(parts[4])) {
                return charge(shop, parts[3], body);
            }
        }
        return new Reply(404, "{\"errors\":[{\"code\":\"NOT_FOUND\"}]}");
    }

    private static List<String> catalog(Shop shop, String type) {
        List<String> objects = new ArrayList<>();
        if ("ITEM".equals(type)) {
            for (Item item : shop.items.values()) {
                StringBuilder locations = new StringBuilder();
                for (String id : item.locationIds) {
                    locations.append(locations.length() > 0 ? "," : "").append(quote(id));
                }
                String image = shop.images.containsKey(item.id) ? ",\"image_id\":" + quote(item.id + "-image") : "";
                objects.add("{\"type\":\"ITEM\",\"id\":" + quote(item.id) + ",\"present_at_all_locations\":false,"
                        + "\"present_at_location_ids\":[" + locations + "],\"item_data\":{\"name\":" + quote(item.name) + image
                        + ",\"variations\":[{\"type\":\"ITEM_VARIATION\",\"id\":" + quote(item.variationId)
                        + ",\"item_variation_data\":{\"name\":\"Regular\",\"price_money\":" + money(item.amount, item.currency) + "}}]}}");
            }
        }
        if ("IMAGE".equals(type)) {
            for (Map.Entry<String, String> image : shop.images.entrySet()) {
                objects.add("{\"type\":\"IMAGE\",\"id\":" + quote(image.getKey() + "-image") + ",\"image_data\":{\"url\":"
                        + quote(image.getValue()) + "}}");
            }
        }
        return objects;
    }

    private static Reply page(String name, List<String> elements, String cursor) {
        int start = cursor != null ? Integer.parseInt(cursor) : 0;
        int end = Math.min(start + PAGE_SIZE, elements.size());
        StringBuilder json = new StringBuilder("{");
        if (end > start) { // as Square does, an empty list is left out
            json.append('"').append(name).append("\":[");
            for (int i = start; i < end; i++) {
                json.append(i > start ? "," : "").append(elements.get(i));
            }
            json.append(']');
        }
        if (end < elements.size()) {
            json.append(",\"cursor\":\"").append(end).append('"');
        }
        return new Reply(200, json.append('}').toString());
    }

    private Reply createOrder(Shop shop, String locationId, Map<?, ?> body) {
        String key = (String) body.get("idempotency_key");
        if (key != null && shop.ordersByKey.containsKey(key)) {
            // A reused idempotency key returns the stored order even when the new body asks for
            // other items, whereas Square refuses such a reuse with an IDEMPOTENCY_KEY_REUSED
            // error.
            return new Reply(200, orderJson(shop.ordersByKey.get(key)));
        }
        Map<?, ?> request = (Map<?, ?>) body.get("order");
        Order order = new Order("order-" + nextId++, locationId, request != null ? (String) request.get("reference_id") : null);
        List<?> lines = request != null && request.get("line_items") instanceof List ? (List<?>) request.get("line_items") : new ArrayList<>();
        for (Object line : lines) {
            Map<?, ?> item = (Map<?, ?>) line;
            Item sold = null;
            for (Item candidate : shop.items.values()) {
                if (candidate.variationId.equals(item.get("catalog_object_id")) && candidate.locationIds.contains(locationId)) {
                    sold = candidate;
                }
            }
            if (sold == null) {
                return new Reply(400, "{\"errors\":[{\"code\":\"INVALID_VALUE\",\"field\":\"catalog_object_id\"}]}");
            }
            int quantity = Integer.parseInt(String.valueOf(item.get("quantity")));
            order.quantities.merge(sold.variationId, quantity, Integer::sum);
            // The total is only price times quantity summed over the lines; for example 2 of an
            // item at 500 give 1000. Square's order totals also count taxes, discounts and service
            // charges on the order.
            order.total += sold.amount * quantity;
            order.currency = sold.currency;
        }
        if (order.quantities.isEmpty()) {
            return new Reply(400, "{\"errors\":[{\"code\":\"MISSING_REQUIRED_PARAMETER\",\"field\":\"line_items\"}]}");
        }
        shop.orders.put(order.id, order);
        if (key != null) {
            shop.ordersByKey.put(key, order);
        }
        return new Reply(200, orderJson(order));
    }

    private Reply charge(Shop shop, String locationId, Map<?, ?> body) {
        // The idempotency_key that Square's Charge endpoint requires is ignored here, so a retried
        // charge of an order that is already COMPLETED gets INVALID_VALUE on order_id rather than
        // the first transaction.
        Order order = shop.orders.get(body.get("order_id"));
        if (order == null || !order.locationId.equals(locationId) || !"OPEN".equals(order.state)) {
            return new Reply(400, "{\"errors\":[{\"code\":\"INVALID_VALUE\",\"field\":\"order_id\"}]}");
        }
        Map<?, ?> amount = (Map<?, ?>) body.get("amount_money");
        if (amount == null || ((Number) amount.get("amount")).longValue() != order.total || !order.currency.equals(amount.get("currency"))) {
            return new Reply(400, "{\"errors\":[{\"code\":\"INVALID_VALUE\",\"field\":\"amount_money\"}]}");
        }
        String nonce = (String) body.get("card_nonce");
        // Only an empty nonce or one containing "declined" is refused, with 402 CARD_DECLINED;
        // Square checks the nonce itself and declines according to the card behind it.
        if (nonce == null || nonce.isEmpty() || nonce.contains("declined")) {
            return new Reply(402, "{\"errors\":[{\"code\":\"CARD_DECLINED\"}]}");
        }
        Payment payment = new Payment("transaction-" + nextId++, "tender-" + nextId++, order.id, nonce, order.total);
        shop.payments.add(payment);
        order.state = "COMPLETED";
        return new Reply(200, "{\"transaction\":{\"id\":" + quote(payment.id) + ",\"location_id\":" + quote(locationId)
                + ",\"order_id\":" + quote(order.id) + ",\"tenders\":[{\"id\":" + quote(payment.tenderId)
                + ",\"amount_money\":" + money(order.total, order.currency) + "}]}}");
    }

    private Reply receipt(String tenderId) {
        for (Shop shop : shops.values()) {
            for (Payment payment : shop.payments) {
                if (payment.tenderId.equals(tenderId)) {
                    Order order = shop.orders.get(payment.orderId);
                    return new Reply(200, "<html><body><h1>Receipt " + order.id + "</h1><p>" + order.quantities
                            + "</p><p>Total " + order.total + " " + order.currency + "</p></body></html>");
                }
            }
        }
        return new Reply(404, "");
    }

    private static String orderJson(Order order) {
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, Integer> line : order.quantities.entrySet()) {
            lines.append(lines.length() > 0 ? "," : "").append("{\"catalog_object_id\":").append(quote(line.getKey()))
                    .append(",\"quantity\":\"").append(line.getValue()).append("\"}");
        }
        return "{\"order\":{\"id\":" + quote(order.id) + ",\"location_id\":" + quote(order.locationId) + ",\"reference_id\":"
                + quote(order.referenceId) + ",\"state\":" + quote(order.state) + ",\"line_items\":[" + lines
                + "],\"total_money\":" + money(order.total, order.currency) + "}}";
    }

    private static String money(long amount, String currency) {
        return "{\"amount\":" + amount + ",\"currency\":" + quote(currency) + "}";
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return params;
    }

    static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The little JSON reading the request bodies need: objects, arrays, strings, numbers, literals. */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        private Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                skip();
                while (text.charAt(at) != '}') {
                    String key = (String) value();
                    skip();
                    at++; // ':'
                    map.put(key, value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                        skip();
                    }
                }
                at++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                skip();
                while (text.charAt(at) != ']') {
                    list.add(value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                    skip();
                }
                at++;
                return list;
            }
            if (c == '"') {
                StringBuilder string = new StringBuilder();
                at++;
                while (text.charAt(at) != '"') {
                    char next = text.charAt(at++);
                    if (next == '\\') {
                        next = text.charAt(at++);
                        if (next == 'u') {
                            next = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                            at += 4;
                        } else if (next == 'n') {
                            next = '\n';
                        } else if (next == 't') {
                            next = '\t';
                        }
                    }
                    string.append(next);
                }
                at++;
                return string.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \n\r\t".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String literal = text.substring(start, at);
            if ("null".equals(literal)) {
                return null;
            }
            if ("true".equals(literal) || "false".equals(literal)) {
                return Boolean.valueOf(literal);
            }
            return Double.valueOf(literal);
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
