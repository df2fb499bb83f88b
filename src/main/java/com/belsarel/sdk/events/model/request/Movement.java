package com.belsarel.sdk.events.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Movement information
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Movement {

    /**
     * Movement identifier
     */
    @JsonProperty("movement_id")
    private String movementId;

    /**
     * Movement amount
     */
    private Money amount;

    /**
     * Origin of the movement
     */
    private MovementOrigin origin;

    /**
     * Destination of the movement
     */
    private MovementDestination destination;
}
