/*
 * Jackson data holder for a customer id and an account id. Lombok generates its constructors,
 * builder and accessors, and null fields are left out of the JSON.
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
public class MovementOrigin {

    @JsonProperty("customer_id")
    private String customerId;
    @JsonProperty("account_id")
    private String accountId;




}
