package com.belsarel.sdk.events.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.OffsetDateTime;

/**
 * Event sent to the Events API, the root of the request models.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventRequest {

    @JsonProperty("event_id")
    private String eventId;

    @JsonProperty("event_type")
    private String eventType;

    /**
     * Written as ISO-8601 text.
     */
    private OffsetDateTime timestamp;

    private Movement movement;

    @JsonProperty("payment_method")
    private PaymentMethod paymentMethod;

    private Chargeback chargeback;
}
