/*
 * Jackson data holder that groups a payment method id and type with optional nested card, bank
 * account and wallet objects. Null parts are omitted when written.
 */
package com.belsarel.sdk.events.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentMethod {

    /**
     * Snake_case JSON keys are mapped here; type, card and wallet keep their Java names.
     */
    @JsonProperty("payment_method_id")
    private String  paymentMethodId;
    private String type;
    private Card card;
    @JsonProperty("bank_account")
    private BankAccount bankAccount;
    private Wallet  wallet;
}
