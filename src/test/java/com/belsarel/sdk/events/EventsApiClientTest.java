/*
 * Drives EventsApiClient against two local servers: the shared EventsApiStub, started once for the
 * class, and a per-test MockWebServer that plays scripted responses and records requests. Every
 * client comes from builder(), which points the sandbox environment at a local URL through the
 * belsarel.baseUrl system property. Because of this, tearDown must clear that property and shut
 * the mock server down after each test. The tests cover builder validation, keeping the API key
 * out of toString, the snake_case wire format, the mapping from status to exception, fallbacks in
 * error bodies, retry counts with capped backoff, and timeout versus connection errors.
 */
package com.belsarel.sdk.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsarel.sdk.events.config.ClientConfiguration;
import com.belsarel.sdk.events.exception.AuthenticationException;
import com.belsarel.sdk.events.exception.AuthorizationException;
import com.belsarel.sdk.events.exception.BelsaRelException;
import com.belsarel.sdk.events.exception.NetworkException;
import com.belsarel.sdk.events.exception.NotFoundException;
import com.belsarel.sdk.events.exception.RateLimitException;
import com.belsarel.sdk.events.exception.ServerException;
import com.belsarel.sdk.events.exception.TimeoutException;
import com.belsarel.sdk.events.exception.ValidationException;
import com.belsarel.sdk.events.model.request.BankAccount;
import com.belsarel.sdk.events.model.request.EventRequest;
import com.belsarel.sdk.events.model.request.Money;
import com.belsarel.sdk.events.model.request.Movement;
import com.belsarel.sdk.events.model.request.PaymentMethod;
import com.belsarel.sdk.events.model.response.Evaluation;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import stubs.EventsApiStub;

class EventsApiClientTest {

    private static EventsApiStub stub;
    private final MockWebServer server = new MockWebServer();

    @BeforeAll
    static void startStub() throws Exception {
        stub = new EventsApiStub(0, "demo-tenant", "demo-key");
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
        // Without this, a base URL set by one test would leak into the next, because Environment
        // reads the property on every getBaseUrl call.
        System.clearProperty("belsarel.baseUrl");
    }

    private static EventsApiClient.Builder builder(String baseUrl) {
        System.setProperty("belsarel.baseUrl", baseUrl);
        // A 1 ms backoff keeps retrying tests fast; a test that sets its own retryBackoff
        // overrides it.
        return EventsApiClient.builder().sandbox().tenant("demo-tenant").apiKey("demo-key")
                .retryBackoff(Duration.ofMillis(1));
    }

    private String mockUrl() {
        // server.url("") ends in a slash; the regex strips that one trailing slash so the value
        // has the same form as EventsApiStub.baseUrl().
        return server.url("").toString().replaceAll("/$", "");
    }

    private EventsApiClient mockClient(int maxRetries) {
        // The retry count is passed in because the tests count requests: maxRetries 0 gives one
        // request per call, maxRetries 1 gives two.
        return builder(mockUrl()).maxRetries(maxRetries).build();
    }

    private static EventRequest request(String amount) {
        // Builds a fixed movement event. The amount decides the stub's outcome, since only amounts
        // over 1000 match its rule. Chargeback and movement origin stay null, so the JSON must
        // omit them.
        return EventRequest.builder()
                .eventId("evt-1")
                .eventType("movement")
                .timestamp(OffsetDateTime.of(2026, 1, 2, 3, 4, 5, 0, ZoneOffset.UTC))
                .movement(Movement.builder()
                        .amount(Money.builder().value(new BigDecimal(amount)).currency("EUR").build())
                        .build())
                .paymentMethod(PaymentMethod.builder().paymentMethodId("pm-1")
                        .bankAccount(BankAccount.builder().bankCode("001").build()).build())
                .build();
    }

    @Test
    void buildRefusesInvalidSettingsWithOwnMessages() {
        // Each key is the exact IllegalStateException message. Each value breaks one setting on an
        // otherwise valid builder, except the first, which starts a new builder without sandbox()
        // or production().
        Map<String, Consumer<EventsApiClient.Builder>> cases = Map.of(
                "Environment is required. Call .sandbox() or .production()",
                b -> EventsApiClient.builder().tenant("t").apiKey("k").build(),
                "Tenant is required", b -> b.tenant(" ").build(),
                "API key is required", b -> b.apiKey(" ").build(),
                "Timeout must be positive", b -> b.timeout(Duration.ZERO).build(),
                "Max retries must be non-negative", b -> b.maxRetries(-1).build());
        // Map.of has no fixed iteration order, which does not matter here because each case gets
        // its own fresh builder.
        cases.forEach((message, build) -> assertEquals(message, assertThrows(IllegalStateException.class,
                () -> build.accept(EventsApiClient.builder().sandbox().tenant("t").apiKey("k"))).getMessage()));
    }

    @Test
    void toStringsLeaveTheApiKeyOut() {
        EventsApiClient client = EventsApiClient.builder().sandbox().tenant("t").apiKey("secret-key").build();
        // The key must be hidden in all three forms: the client, its built configuration, and a
        // configuration builder that has not been built.
        assertFalse(client.toString().contains("secret-key"));
        assertFalse(client.getConfiguration().toString().contains("secret-key"));
        assertFalse(ClientConfiguration.builder().apiKey("secret-key").toString().contains("secret-key"));
    }

    @Test
    void processEventReturnsTheEvaluationComputedFromTheRequest() throws Exception {
        // 1500 exceeds the stub's 1000 limit, so it answers with the review action and the matched
        // rule; without return_score it sends no score, hence the null.
        Evaluation evaluation = builder(stub.baseUrl()).build().processEvent(request("1500")).getEvaluation();
        assertEquals("eval-evt-1", evaluation.getId());
        assertEquals("review", evaluation.getActions().iterator().next());
        assertEquals("Movement amount over 1000", evaluation.getMatchedRules().get(0).getName());
        assertEquals("demo-tenant-workflow", evaluation.getWorkflowDetails().getWorkflowName());
        assertNull(evaluation.getScore());
    }

    @Test
    void processEventPostsSnakeCaseJsonWithApiKey() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"evaluation\":{\"id\":\"e\"}}"));
        // The body only needs to parse; this test checks what was sent, not what came back.
        mockClient(0).processEvent(request("1500"));

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // The path is the tenant followed by events/v1, the same shape the stub checks.
        assertEquals("/demo-tenant/events/v1", recorded.getPath());
        assertEquals("demo-key", recorded.getHeader("X-Api-Key"));
        JsonNode body = new ObjectMapper().readTree(recorded.getBody().readUtf8());
        assertEquals("movement", body.get("event_type").asText());
        // The timestamp must go out as ISO-8601 text ending in Z, not as a number.
        assertEquals("2026-01-02T03:04:05Z", body.get("timestamp").asText());
        assertEquals(1500, body.get("movement").get("amount").get("value").asInt());
        assertEquals("001", body.get("payment_method").get("bank_account").get("bank_code").asText());
        // Both fields are null in request(), so NON_NULL inclusion must drop the keys entirely
        // rather than write null.
        assertFalse(body.has("chargeback"));
        assertFalse(body.get("movement").has("origin"));
    }

    @Test
    void processEventWithReturnScoreGetsTheScore() throws Exception {
        Evaluation evaluation = builder(stub.baseUrl()).build().processEvent(request("1500"), true).getEvaluation();
        // The stub's score is amount / (amount + 1000), so 1500 / 2500 = 0.6.
        assertEquals(0.6, evaluation.getScore(), 1e-9);
    }

    @Test
    void apiErrorsBecomeTypedExceptions() {
        // 409 has no dedicated subclass, so the base type is expected. assertSame on getClass
        // demands that exact class, not a subclass.
        Map<Integer, Class<?>> types = Map.ofEntries(
                Map.entry(400, ValidationException.class), Map.entry(422, ValidationException.class),
                Map.entry(401, AuthenticationException.class), Map.entry(403, AuthorizationException.class),
                Map.entry(404, NotFoundException.class), Map.entry(429, RateLimitException.class),
                Map.entry(500, ServerException.class), Map.entry(502, ServerException.class),
                Map.entry(503, ServerException.class), Map.entry(504, ServerException.class),
                Map.entry(409, BelsaRelException.class));
        EventsApiClient client = mockClient(0);
        types.forEach((status, type) -> {
            // Each response is queued right before its call, and maxRetries 0 consumes exactly
            // one. The body carries both the primary and the fallback keys, so the assertions show
            // that error_code wins over code and message wins over error.
            server.enqueue(new MockResponse().setResponseCode(status).setHeader("X-Request-Id", "req-" + status)
                    .setBody("{\"error_code\":\"E1\",\"code\":\"E2\",\"message\":\"M1\",\"error\":\"M2\",\"retry_after\":7}"));
            BelsaRelException e = assertThrows(BelsaRelException.class, () -> client.processEvent(request("1")));
            assertSame(type, e.getClass());
            assertEquals(status, e.getStatusCode());
            assertEquals("req-" + status, e.getRequestId());
            assertEquals("E1", e.getErrorCode());
            assertEquals("M1", e.getMessage());
        });
    }

    @Test
    void errorBodiesFallBackToAlternativeKeysAndStatusText() throws Exception {
        EventsApiClient client = mockClient(0);
        // Only the fallback keys are present here, so code and error must supply the error code
        // and message, and retry_after 7 becomes getRetryAfter().
        server.enqueue(new MockResponse().setResponseCode(429).setBody("{\"code\":\"E2\",\"error\":\"M2\",\"retry_after\":7}"));
        RateLimitException limited = assertThrows(RateLimitException.class, () -> client.processEvent(request("1")));
        assertEquals("E2", limited.getErrorCode());
        assertEquals("M2", limited.getMessage());
        assertEquals(7L, limited.getRetryAfter());

        // A body that is not JSON yields no error fields, so the message is built from the status
        // and the error code stays null.
        server.enqueue(new MockResponse().setResponseCode(409).setBody("<html>conflict</html>"));
        BelsaRelException e = assertThrows(BelsaRelException.class, () -> client.processEvent(request("1")));
        assertEquals("Request failed with status code: 409", e.getMessage());
        assertNull(e.getErrorCode());
    }

    @Test
    void unreadableSuccessBodyFailsWithoutRetry() {
        server.enqueue(new MockResponse().setBody("not json"));
        // maxRetries is 3, so a request count of 1 shows that a 200 with an unreadable body is not
        // retried.
        BelsaRelException e = assertThrows(BelsaRelException.class, () -> mockClient(3).processEvent(request("1")));
        assertTrue(e.getMessage().startsWith("Failed to parse response"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    void transientFailuresAreRetriedWithCappedBackoff() {
        // The base backoff is 10 s but is capped at 20 ms, so the call can only finish inside the
        // 5 s limit below if the cap applies. Three requests are needed, so this relies on the
        // default retry count allowing at least two retries.
        EventsApiClient client = builder(mockUrl())
                .retryBackoff(Duration.ofSeconds(10)).maxBackoff(Duration.ofMillis(20)).build();
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"evaluation\":{\"id\":\"e\"}}"));
        Executable call = () -> assertEquals("e", client.processEvent(request("1")).getEvaluation().getId());
        // Runs the call on another thread and aborts it after 5 s instead of waiting out an
        // uncapped backoff.
        assertTimeoutPreemptively(Duration.ofSeconds(5), call);
        assertEquals(3, server.getRequestCount());
    }

    @Test
    void clientErrorsAreNotRetriedAndRetriesStopAtMaxRetries() {
        server.enqueue(new MockResponse().setResponseCode(400));
        // Even with three retries allowed, a 400 is sent once.
        assertThrows(ValidationException.class, () -> mockClient(3).processEvent(request("1")));
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        // maxRetries 1 means two attempts, both 500, so this success is never reached. The count
        // of 3 includes the earlier 400, because one server serves the whole test.
        server.enqueue(new MockResponse().setBody("{}"));
        assertThrows(ServerException.class, () -> mockClient(1).processEvent(request("1")));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    void slowServerTimesOutAndClosedPortIsNetworkError() throws Exception {
        // NO_RESPONSE keeps the connection open without answering, so the 200 ms timeout fires.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        EventsApiClient slow = builder(mockUrl())
                .timeout(Duration.ofMillis(200)).maxRetries(0).build();
        assertThrows(TimeoutException.class, () -> slow.processEvent(request("1")));

        int port;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection is refused and the client raises NetworkException.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        EventsApiClient closed = builder("http://127.0.0.1:" + port).maxRetries(0).build();
        assertThrows(NetworkException.class, () -> closed.processEvent(request("1")));
    }
}
