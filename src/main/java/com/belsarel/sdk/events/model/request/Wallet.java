/*
 * Value object for a wallet's provider and wallet_id. Jackson serializes it and leaves out any
 * null field, so an unset provider or ID is not sent.
 */
package com.belsarel.sdk.events.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Wallet used as a payment method.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Wallet {

    private String provider;

    @JsonProperty("wallet_id")
    private String walletId;
}
