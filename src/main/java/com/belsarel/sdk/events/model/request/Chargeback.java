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
 * Chargeback details
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Chargeback {

    /**
     * Chargeback identifier
     */
    @JsonProperty("chargeback_id")
    private String chargebackId;

    /**
     * Transaction identifier associated with the chargeback
     */
    @JsonProperty("transaction_id")
    private String transactionId;

    /**
     * Reason for the chargeback
     */
    private String reason;

    /**
     * Chargeback amount
     */
    private Money amount;
}
