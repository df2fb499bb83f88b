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
 * Card information
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Card {

    /**
     * Bank Identification Number
     */
    private String bin;

    /**
     * Last 4 digits of the card
     */
    private String last4;

    /**
     * Card brand
     */
    private String brand;

    /**
     * Expiry month
     */
    @JsonProperty("expiry_month")
    private String expiryMonth;

    /**
     * Expiry year
     */
    @JsonProperty("expiry_year")
    private String expiryYear;
}
