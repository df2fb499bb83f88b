/*
 * Value object for a bank account's code and number, which Jackson serializes; null fields are
 * left out of the JSON.
 */
package com.belsarel.sdk.events.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Bank account used as a payment method.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BankAccount {

    /**
     * The client test reads this back at payment_method.bank_account.bank_code.
     */
    @JsonProperty("bank_code")
    private String bankCode;

    @JsonProperty("account_number")
    private String accountNumber;
}
