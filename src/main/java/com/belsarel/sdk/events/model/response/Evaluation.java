/*
 * Jackson model holding an evaluation's id, warnings, actions, score, rule lists, action calls and
 * nested workflow details. Null fields are skipped when serialized.
 */
package com.belsarel.sdk.events.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Set;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Evaluation {

    private String id;

    /**
     * A Set collapses duplicate strings read from a JSON array, so their order is not kept.
     */
    private Set<String> warnings;

    private Set<String> actions;

    /**
     * The boxed Double lets a missing score stay null, so it is omitted instead of written as 0.0.
     */
    private Double score;

    private List< String > rules;

    @JsonProperty("matched_rules")
    private List< MatchedRuleListItem > matchedRules;

    @JsonProperty("action_calls")
    private List< Action > actionCalls;

    @JsonProperty("workflow_details")
    private WorkflowDetails workflowDetails;
}
