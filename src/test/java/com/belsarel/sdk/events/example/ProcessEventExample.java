/*
 * Sends one movement event through the SDK and prints the evaluation, or the error's type, status
 * and code. The base URL comes from -Dbelsarel.baseUrl if set, otherwise from the sandbox host.
 * The tenant is fixed to demo-tenant, matching the stub's default, and demo values fill in any
 * missing arguments.
 */
package com.belsarel.sdk.events.example;

import com.belsarel.sdk.events.EventsApiClient;
import com.belsarel.sdk.events.exception.BelsaRelException;
import com.belsarel.sdk.events.model.request.Card;
import com.belsarel.sdk.events.model.request.EventRequest;
import com.belsarel.sdk.events.model.request.Money;
import com.belsarel.sdk.events.model.request.Movement;
import com.belsarel.sdk.events.model.request.MovementDestination;
import com.belsarel.sdk.events.model.request.MovementOrigin;
import com.belsarel.sdk.events.model.request.PaymentMethod;
import com.belsarel.sdk.events.model.response.Evaluation;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.UUID;

/**
 * Sends one movement event and prints its evaluation.
 *
 * <p>Arguments: [API key] [movement amount]; the base URL comes from -Dbelsarel.baseUrl.
 */
public final class ProcessEventExample {

    public static void main(String[] args) {
        String apiKey = args.length > 0 ? args[0] : "demo-key";
        // The amount is parsed before any request, so a non-numeric argument throws
        // NumberFormatException. Against the stub, amounts above 1000 get review and all others
        // get approve.
        BigDecimal amount = new BigDecimal(args.length > 1 ? args[1] : "1500.00");

        EventsApiClient client = EventsApiClient.builder()
                .sandbox()
                .tenant("demo-tenant")
                .apiKey(apiKey)
                .build();

        EventRequest request = EventRequest.builder()
                .eventId(UUID.randomUUID().toString())
                .eventType("movement")
                .timestamp(OffsetDateTime.now())
                .movement(Movement.builder()
                        .movementId("mov-1")
                        .amount(Money.builder().value(amount).currency("USD").build())
                        .origin(MovementOrigin.builder().customerId("cust-1").accountId("acc-1").build())
                        .destination(MovementDestination.builder().customerId("cust-2").accountId("acc-2").build())
                        .build())
                .paymentMethod(PaymentMethod.builder()
                        .paymentMethodId("pm-1")
                        .type("card")
                        .card(Card.builder().bin("411111").last4("1111").brand("visa")
                                .expiryMonth("12").expiryYear("2030").build())
                        .build())
                .build();

        try {
            // Passing true requests a score; against the stub the default 1500.00 gives 1500 /
            // 2500 = 0.6.
            Evaluation evaluation = client.processEvent(request, true).getEvaluation();
            System.out.println("Evaluation id: " + evaluation.getId());
            System.out.println("Score: " + evaluation.getScore());
            System.out.println("Matched rules: " + evaluation.getMatchedRules());
            System.out.println("Actions: " + evaluation.getActions());
        } catch (BelsaRelException e) {
            System.out.println(e.getClass().getSimpleName() + ": status " + e.getStatusCode()
                    + ", error code " + e.getErrorCode() + ", " + e.getMessage());
        }
    }
}
