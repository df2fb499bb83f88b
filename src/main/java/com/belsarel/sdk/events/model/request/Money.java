/*
 * Pairs an exact decimal amount with a currency code; null fields are dropped when written as
 * JSON.
 */
package com.belsarel.sdk.events.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * Amount of money in a currency.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Money {

    /**
     * BigDecimal keeps the amount exact; "1500" goes out as the JSON number 1500.
     */
    private BigDecimal value;

    private String currency;
}
