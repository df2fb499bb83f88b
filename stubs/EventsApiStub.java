/*
 * Stand-in for the BelsaRel Events API server, which can't be reached from here. It is not the
 * real risk-evaluation service: it checks the API key and the tenant, and evaluates one rule
 * (movement amount over 1000) on each event, so that the SDK's example and tests run end to end.
 * Run it with: mvn -B -q test-compile exec:java@stub [-Dexec.args="PORT TENANT API_KEY"]
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

public final class EventsApiStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final BigDecimal AMOUNT_LIMIT = new BigDecimal("1000");
    private static final String RULE_ID = "movement-amount-over-1000";

    private final String tenant;
    private final String apiKey;
    private final HttpServer server;

    /**
     * Starts the stand-in on 127.0.0.1; port 0 picks a free port.
     */
    public EventsApiStub(int port, String tenant, String apiKey) throws IOException {
        this.tenant = tenant;
        this.apiKey = apiKey;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        EventsApiStub stub = new EventsApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "demo-tenant", args.length > 2 ? args[2] : "demo-key");
        System.out.println("Events API stand-in on " + stub.baseUrl() + " for tenant " + stub.tenant);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("X-Request-Id", UUID.randomUUID().toString());
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean eventsPath = path.length == 4 && path[2].equals("events") && path[3].equals("v1")
                && exchange.getRequestMethod().equals("POST");
        if (!eventsPath) {
            error(exchange, 404, "not_found", "No such endpoint");
            return;
        }
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
            error(exchange, 401, "invalid_api_key", "Missing or invalid API key");
            return;
        }
        if (!tenant.equals(path[1])) {
            error(exchange, 404, "tenant_not_found", "Unknown tenant: " + path[1]);
            return;
        }
        JsonNode event;
        try (InputStream in = exchange.getRequestBody()) {
            event = MAPPER.readTree(in);
        } catch (IOException e) {
            event = null;
        }
        if (event == null || !event.isObject() || !event.hasNonNull("event_type")) {
            error(exchange, 400, "invalid_request", "The body must be a JSON object with an event_type");
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        send(exchange, 200, evaluate(event, query != null && query.contains("return_score=true")));
    }

    private ObjectNode evaluate(JsonNode event, boolean returnScore) {
        BigDecimal amount = event.path("movement").path("amount").path("value").decimalValue();
        boolean matched = amount.compareTo(AMOUNT_LIMIT) > 0;
        String action = matched ? "review" : "approve";

        ObjectNode response = MAPPER.createObjectNode();
        ObjectNode evaluation = response.putObject("evaluation");
        evaluation.put("id", "eval-" + event.path("event_id").asText());
        evaluation.putArray("rules").add(RULE_ID);
        ArrayNode matchedRules = evaluation.putArray("matched_rules");
        if (matched) {
            matchedRules.addObject().put("id", RULE_ID).put("name", "Movement amount over 1000");
        }
        evaluation.putArray("actions").add(action);
        evaluation.putArray("action_calls").addObject().put("name", action).put("status", "completed");
        evaluation.putObject("workflow_details").put("workflow_id", 1)
                .put("workflow_name", tenant + "-workflow").put("ruleset", "default");
        if (returnScore) {
            double value = Math.max(0, amount.doubleValue());
            evaluation.put("score", value / (value + AMOUNT_LIMIT.doubleValue()));
        }
        return response;
    }

    private static void error(HttpExchange exchange, int status, String errorCode, String message) throws IOException {
        send(exchange, status, MAPPER.createObjectNode().put("error_code", errorCode).put("message", message));
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
