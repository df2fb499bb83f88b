/*
 * Response value object for one matched rule's id and name; the client test reads the name through
 * getMatchedRules().get(0).
 */
package com.belsarel.sdk.events.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Rule that matched the event.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MatchedRuleListItem {

    private String id;

    private String name;
}
