/*
 * Stand-in for the maker's purchase server (purchase.example), on loopback for tests and the
 * launcher. It is billing: /get_product serves the products of stubs/data/products.json,
 * /vivo_order makes a new order from the request (rt 1 for an unknown product), and /vivo_query
 * answers an order's state: unpaid (state 1) unless a test has marked that order paid.
 */
package com.fenvabex.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class PurchaseServer {

    public static final String HOST = "purchase.example";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static PurchaseServer instance;

    private final JsonNode catalogue;
    /** order_no → the order's product code */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private volatile String lastOrderNo;
    private volatile boolean down;

    private PurchaseServer() throws IOException {
        catalogue = MAPPER.readTree(new File("stubs/data/products.json"));
        Loopback.serve(HOST, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return receive(request);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
    }

    /** Starts the server once and routes purchase.example to it through Loopback. */
    public static synchronized PurchaseServer get() {
        if (instance == null) {
            try {
                instance = new PurchaseServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private MockResponse receive(RecordedRequest request) throws IOException {
        if (down) {
            return new MockResponse().setResponseCode(503);
        }
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        JsonNode body = MAPPER.readTree(request.getBody().readUtf8());
        ObjectNode answer = MAPPER.createObjectNode();
        switch (request.getPath()) {
            case "/get_product":
                answer.put("rt", 0);
                answer.set("products", catalogue.get("products"));
                break;
            case "/vivo_order":
                JsonNode product = product(body.path("product_code").asText());
                if (product == null) {
                    answer.put("rt", 1).put("msg", "unknown product");
                    break;
                }
                String orderNo = "VO" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement();
                orders.put(orderNo, product.get("product_code").asText());
                lastOrderNo = orderNo;
                String amount = product.get("price").asText();
                answer.put("rt", 0).put("order_no", orderNo);
                answer.putObject("order")
                        .put("appId", catalogue.get("app_id").asText())
                        .put("productName", product.get("product_name").asText())
                        .put("productDesc", product.get("description").asText())
                        .put("orderAmount", amount)
                        .put("notifyUrl", catalogue.get("notify_url").asText())
                        .put("vivoSignature", ByteString.encodeUtf8(orderNo + amount + catalogue.get("app_id").asText()).md5().hex());
                break;
            case "/vivo_query":
                String queried = body.path("order_no").asText();
                if (!orders.containsKey(queried)) {
                    answer.put("rt", 2).put("msg", "unknown order");
                    break;
                }
                answer.put("rt", 0).put("state", paid.contains(queried) ? 0 : 1);
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody(MAPPER.writeValueAsString(answer));
    }

    private JsonNode product(String code) {
        for (JsonNode product : catalogue.get("products")) {
            if (product.get("product_code").asText().equals(code)) {
                return product;
            }
        }
        return null;
    }


    /** The newest order made, or null. */
    public String lastOrderNo() {
        return lastOrderNo;
    }

    /** Waits (without running the main looper) for an order newer than previous; null after the timeout. */
    public String awaitOrderAfter(String previous, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (lastOrderNo == null || lastOrderNo.equals(previous)) {
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            Thread.sleep(10);
        }
        return lastOrderNo;
    }

    /** Only a test's own call marks an order paid. */
    public void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    /** While down, every request gets 503. */
    public void setDown(boolean down) {
        this.down = down;
    }
}
