/*
 * Response value object holding one action's name and status, with null fields left out when
 * written as JSON.
 */
package com.belsarel.sdk.events.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Action called for the event.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Action {

    private String name;

    private String status;
}
