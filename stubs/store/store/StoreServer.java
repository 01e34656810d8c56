// Stand-in for the store's web service: serves the app's endpoints from store.json beside it, keeping the cart, reviews, seller comments and wishlist in memory.
package store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Every request goes through handle, which merges the form body and the query string into one map
 * keyed by parameter name. A method of appSpinWin gets an HTML page; any other method is answered
 * by reply with a JSON object that gets install_module added and has each {base} replaced by
 * baseUrl(). An unknown method gives an empty 404. The cart, wishlist, and saved reviews and
 * comments change the parsed store.json object or the fields here, so they last only as long as
 * this instance. Tests change its state through setData, setInstallModule and clearCart between
 * requests.
 */
public class StoreServer {

    /* Image and page URLs in the data start with this; replies carry the server's base URL in its place. */
    private static final String BASE = "{base}";
    private static final String CART_ID = "1";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject store;
    private final Map<String, Integer> cart = new LinkedHashMap<>();
    private final Set<String> wishlist = new LinkedHashSet<>();
    /**
     * Every path under /image/ gets this same 8×8 grey PNG, whatever image the path names.
     */
    private final byte[] png;
    /* The install_module text of every reply; a non-empty text means the store lacks its module. */
    private volatile String installModule = "";

    private StoreServer(int port) throws IOException {
        InputStream in = StoreServer.class.getResourceAsStream("store.json");
        if (in == null) {
            in = new FileInputStream("stubs/store/store/store.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xB0BEC5));
        graphics.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();
        // Only loopback is bound; with port 0 the system picks a free port, which baseUrl reads
        // back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StoreServer start(int port) throws IOException {
        StoreServer storeServer = new StoreServer(port);
        storeServer.server.start();
        return storeServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /* Tests switch the store to "module missing" with a non-empty message, and back with "". */
    public void setInstallModule(String message) {
        installModule = message;
    }

    /* Tests change the data served at a dotted path of store.json, e.g. ("configurations.log_configurations.status", "\"1\""); null removes it. Gives the JSON it replaced (null when none), to restore. */
    public String setData(String path, String json) {
        JsonObject parent = store;
        String[] keys = path.split("\\.");
        // Every key but the last must name an existing object; a missing one makes parent null and
        // the next step throws.
        for (int i = 0; i < keys.length - 1; i++) {
            parent = parent.getAsJsonObject(keys[i]);
        }
        String key = keys[keys.length - 1];
        JsonElement old = json == null ? parent.remove(key) : parent.get(key);
        if (json != null) {
            parent.add(key, JsonParser.parseString(json));
        }
        return old == null ? null : old.toString();
    }

    /* Tests that need an empty cart (the home then sends a new cart id) start from one. */
    public void clearCart() {
        cart.clear();
    }

    public static void main(String[] args) throws IOException {
        StoreServer storeServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(storeServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/image/")) {
            send(exchange, "image/png", png);
            return;
        }
        Map<String, String> params = new HashMap<>();
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        // The query is read after the body, so a key sent in both ends up with the query's value.
        readForm(exchange.getRequestURI().getRawQuery(), params);
        String method = params.getOrDefault("method", "");
        if (method.equals("appSpinWin")) {
            send(exchange, "text/html; charset=utf-8", spinWinPage(params).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // While installModule is non-empty, every JSON method, even an unknown one, is answered
        // with install_module alone, with no status and no 404.
        JsonObject reply = installModule.isEmpty() ? reply(method, params) : new JsonObject();
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply.addProperty("install_module", installModule);
        send(exchange, "application/json; charset=utf-8",
                gson.toJson(reply).replace(BASE, baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject reply(String method, Map<String, String> p) {
        JsonObject r = new JsonObject();
        switch (method) {
            case "appCheckLiveStatus":
                JsonObject languages = new JsonObject();
                languages.addProperty("default_lang", store.get("default_lang").getAsString());
                r.add("languages", languages);
                copyAll(store.getAsJsonObject("colors"), r);
                return status(r, "success", "");
            case "appGetTranslations":
                return translations(p, r);
            case "appGetHome":
                return home(r);
            case "appGetConfigurations":
                copyAll(store.getAsJsonObject("configurations"), r);
                return r;
            case "appAddToCart":
            case "appUpdateCartQuantity":
            case "appRemoveProduct":
                return cart(method, p, r);
            case "appGetProductDetails":
                return productDetails(p.get("product_id"), r);
            case "appGetProductReviews":
                return productReviews(p.get("product_id"), r);
            case "appSaveProductReview":
                return saveProductReview(p, r);
            case "appSaveSellerReview":
                return saveSellerReview(p, r);
            case "appGetSellerComments":
                return sellerComments(p, r);
            case "appGetOrderDetails":
                return orderDetails(p.get("order_id"), r);
            case "appAddToWishlist":
            case "appRemoveFromWishlist":
                return wishlist(method, p.get("product_id"), r);
            default:
                return null;
        }
    }

    private static JsonObject status(JsonObject r, String status, String message) {
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static void copyAll(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            to.add(entry.getKey(), entry.getValue().deepCopy());
        }
    }

    private static JsonObject find(JsonArray items, String key, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String average(JsonArray ratings) {
        double sum = 0;
        for (JsonElement rating : ratings) {
            sum += Double.parseDouble(rating.getAsJsonObject().get("rating").getAsString());
        }
        return ratings.size() == 0 ? "" : String.format(java.util.Locale.ROOT, "%.2f", sum / ratings.size());
    }

    /* Timestamp check: no texts, only the languages' records. all_app_texts: the texts of the requested language (else the default). */
    private JsonObject translations(Map<String, String> p, JsonObject r) {
        JsonObject languages = store.getAsJsonObject("languages");
        String iso = p.getOrDefault("iso_code", "").toLowerCase();
        if (!languages.has(iso)) {
            iso = store.get("default_lang").getAsString();
        }
        JsonArray texts = new JsonArray();
        if ("true".equals(p.get("all_app_texts"))) {
            for (Map.Entry<String, JsonElement> text : languages.getAsJsonObject(iso).getAsJsonObject("texts").entrySet()) {
                JsonObject translated = new JsonObject();
                translated.addProperty("iso_code", iso);
                translated.addProperty("unique_key", text.getKey());
                translated.add("translation", text.getValue());
                texts.add(translated);
            }
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonElement> language : languages.entrySet()) {
            JsonObject record = new JsonObject();
            record.addProperty("iso_code", language.getKey());
            record.add("timestamp", language.getValue().getAsJsonObject().get("timestamp"));
            records.add(record);
        }
        r.add("translated_texts", texts);
        r.add("languages_record", records);
        if (store.has("social_login")) {
            r.add("social_login", store.get("social_login").deepCopy());
        }
        return r;
    }

    private JsonObject home(JsonObject r) {
        // A cart id starts a new cart in the app, so it is sent only while the cart kept here is empty.
        if (cart.isEmpty()) {
            // The id is always the fixed value "1", so every new cart the app starts here gets the
            // same id.
            r.addProperty("cart_id", CART_ID);
        }
        copyAll(store.getAsJsonObject("colors"), r);
        copyAll(store.getAsJsonObject("settings"), r);
        r.add("menu_categories", store.get("menu_categories").deepCopy());
        JsonArray elements = new JsonArray();
        for (JsonElement stored : store.getAsJsonArray("elements")) {
            JsonObject element = stored.getAsJsonObject().deepCopy();
            if (element.has("products")) {
                JsonArray data = new JsonArray();
                for (JsonElement id : element.remove("products").getAsJsonArray()) {
                    data.add(summary(product(id.getAsString()), false));
                }
                element.add("data", data);
            } else if (!element.has("data")) {
                element.add("data", new JsonArray());
            }
            elements.add(element);
        }
        r.add("elements", elements);
        return r;
    }

    private JsonObject product(String id) {
        return find(store.getAsJsonArray("products"), "id", id);
    }

    private JsonObject seller(String id) {
        return find(store.getAsJsonArray("sellers"), "seller_id", id);
    }

    /* A product as a list shows it: home sections use snake_case keys, related products camelCase ones. */
    private JsonObject summary(JsonObject product, boolean related) {
        JsonObject item = new JsonObject();
        item.add("id", product.get("id"));
        item.add("name", product.get("name"));
        item.add("src", product.getAsJsonArray("images").get(0).getAsJsonObject().get("src"));
        item.add("price", product.get("price"));
        item.add(related ? "discountPrice" : "discount_price", product.get("discount_price"));
        item.add(related ? "discountPercentage" : "discount_percentage", product.get("discount_percentage"));
        item.addProperty(related ? "isInWishlist" : "is_in_wishlist", String.valueOf(wishlist.contains(product.get("id").getAsString())));
        return item;
    }

    private JsonObject productDetails(String id, JsonObject r) {
        JsonObject stored = product(id);
        if (stored == null) {
            return status(r, "failure", "Product not found.");
        }
        JsonObject product = stored.deepCopy();
        JsonArray reviews = product.remove("reviews").getAsJsonArray();
        product.addProperty("numberOfReviews", String.valueOf(reviews.size()));
        product.addProperty("averagecomments", average(reviews));
        product.addProperty("is_in_wishlist", String.valueOf(wishlist.contains(id)));
        JsonArray items = new JsonArray();
        for (JsonElement relatedId : product.remove("related").getAsJsonArray()) {
            items.add(summary(product(relatedId.getAsString()), true));
        }
        JsonObject related = new JsonObject();
        related.add("relatedProductsItems", items);
        product.add("relatedProducts", related);
        JsonArray sellerInfo = new JsonArray();
        JsonObject seller = seller(product.remove("seller_id").getAsString());
        if (seller != null) {
            JsonObject details = new JsonObject();
            details.add("seller_id", seller.get("seller_id"));
            details.add("name", seller.get("name"));
            details.addProperty("rating", average(seller.getAsJsonArray("comments")));
            details.add("logo", seller.get("logo"));
            sellerInfo.add(details);
        }
        product.add("seller_info", sellerInfo);
        r.add("product", product);
        return status(r, "success", "");
    }

    private JsonObject productReviews(String id, JsonObject r) {
        JsonObject product = product(id);
        if (product == null) {
            return status(r, "failure", "Product not found.");
        }
        JsonObject reviews = new JsonObject();
        reviews.add("comments", product.get("reviews").deepCopy());
        r.add("reviews", reviews);
        return status(r, "success", "");
    }

    /* The reply of this one endpoint nests status and message in "response". */
    private JsonObject saveProductReview(Map<String, String> p, JsonObject r) {
        JsonObject product = product(p.get("product_id"));
        JsonObject response = new JsonObject();
        if (product == null) {
            status(response, "failure", "Product not found.");
        } else {
            JsonObject review = new JsonObject();
            review.addProperty("customer_name", p.getOrDefault("customer_name", ""));
            review.addProperty("title", p.getOrDefault("title", ""));
            review.addProperty("content", p.getOrDefault("content", ""));
            review.addProperty("rating", p.getOrDefault("rating", "0"));
            review.addProperty("date_added", LocalDate.now().toString());
            // The review is prepended to the stored product itself, not to a copy, so later detail
            // and review replies include it and count it in the average.
            product.getAsJsonArray("reviews").asList().add(0, review);
            status(response, "success", "Thank you for your review.");
        }
        r.add("response", response);
        return r;
    }

    private JsonObject saveSellerReview(Map<String, String> p, JsonObject r) {
        JsonObject seller = seller(p.get("seller_id"));
        if (seller == null) {
            return status(r, "failure", "Seller not found.");
        }
        JsonObject comment = new JsonObject();
        comment.add("customer_name", store.getAsJsonObject("customer").get("name"));
        comment.addProperty("title", p.getOrDefault("title", ""));
        comment.addProperty("text", p.getOrDefault("text", ""));
        comment.addProperty("rating", p.getOrDefault("rating", "0"));
        comment.addProperty("date_added", LocalDate.now().toString());
        seller.getAsJsonArray("comments").asList().add(0, comment);
        return status(r, "success", "Thank you for your review.");
    }

    private JsonObject sellerComments(Map<String, String> p, JsonObject r) {
        JsonObject seller = seller(p.get("seller_id"));
        if (seller == null) {
            return status(r, "failure", "Seller not found.");
        }
        JsonObject info = seller.deepCopy();
        JsonArray comments = info.remove("comments").getAsJsonArray();
        info.addProperty("rating", average(comments));
        int count = Integer.parseInt(p.getOrDefault("item_count", "10"));
        // With item_count 10 and page_number 2, from is 10, so comments 10 to 19 are sent, cut off
        // at the list's end; a page past the end gives an empty list.
        int from = (Integer.parseInt(p.getOrDefault("page_number", "1")) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, comments.size()); i++) {
            page.add(comments.get(i));
        }
        info.add("comments", page);
        r.add("seller_info", info);
        return status(r, "success", "");
    }

    private JsonObject orderDetails(String id, JsonObject r) {
        for (JsonElement order : store.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().getAsJsonObject("order_history").get("order_id").getAsString().equals(id)) {
                r.add("order_details", order.deepCopy());
                return status(r, "success", "");
            }
        }
        return status(r, "failure", "Order not found.");
    }

    /* Cart lines are kept by product id; cart_products is the JSON text the app posts. */
    private JsonObject cart(String method, Map<String, String> p, JsonObject r) {
        JsonArray lines = JsonParser.parseString(p.getOrDefault("cart_products", "{}")).getAsJsonObject().getAsJsonArray("cart_products");
        String message = "";
        for (JsonElement element : lines == null ? new JsonArray() : lines) {
            JsonObject line = element.getAsJsonObject();
            String id = line.get("product_id").getAsString();
            int quantity = Integer.parseInt(line.get("quantity").getAsString());
            JsonObject product = product(id);
            if (product == null) {
                return status(r, "failure", "Product not found.");
            }
            if (method.equals("appAddToCart")) {
                // The stock check runs once per line, on the product's stored quantity; earlier
                // adds of the same product do not lower it.
                if (Integer.parseInt(product.get("quantity").getAsString()) < Integer.parseInt(product.get("minimal_quantity").getAsString())
                        && product.get("allow_out_of_stock").getAsString().equals("0")) {
                    return status(r, "failure", "Product is out of stock.");
                }
                // Adding sums with any quantity already held, so adding 2 and then 3 of one
                // product leaves 5.
                cart.merge(id, quantity, Integer::sum);
                message = "Product added to cart.";
            } else if (!cart.containsKey(id)) {
                return status(r, "failure", "Product is not in the cart.");
            } else if (method.equals("appRemoveProduct")) {
                cart.remove(id);
                message = "Product removed from cart.";
            } else if (quantity < 1) {
                return status(r, "failure", "Quantity must be at least 1.");
            } else {
                cart.put(id, quantity);
                message = "Cart updated.";
            }
        }
        int total = 0;
        for (int quantity : cart.values()) {
            total += quantity;
        }
        JsonObject cartData = new JsonObject();
        cartData.addProperty("total_cart_items", total);
        r.add("cart", cartData);
        r.addProperty("total_cart_items", String.valueOf(total));
        return status(r, "success", message);
    }

    private JsonObject wishlist(String method, String id, JsonObject r) {
        if (product(id) == null) {
            return status(r, "failure", "Product not found.");
        }
        boolean add = method.equals("appAddToWishlist");
        if (add) {
            wishlist.add(id);
        } else {
            wishlist.remove(id);
        }
        r.addProperty("wishlist_count", wishlist.size());
        return status(r, "success", add ? "Product added to wishlist." : "Product removed from wishlist.");
    }

    /* The wheel page: its link back carries is_wheel_used=1, which the app watches for. */
    private String spinWinPage(Map<String, String> p) {
        // Only is_wheel_used=1 shows the coupon; any other request shows the link that sends it.
        String result = "1".equals(p.get("is_wheel_used"))
                ? "<p>You won! Coupon code: " + store.getAsJsonObject("settings").getAsJsonObject("spin_win").get("coupon_code").getAsString() + "</p>"
                : "<p><a href=\"" + baseUrl() + "index.php?route=webservices/api&amp;method=appSpinWin&amp;version=1.6&amp;is_wheel_used=1\">Spin the wheel</a></p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Spin &amp; Win</title></head><body><h2>Spin &amp; Win</h2>" + result + "</body></html>";
    }
}
