/*
 * Jackson model giving a workflow's numeric id, its name and a ruleset string. Null values are not
 * written.
 */
package com.belsarel.sdk.events.model.response;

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
public class WorkflowDetails {

    /**
     * The boxed Long keeps an absent id as null, so NON_NULL drops it from the output.
     */
    @JsonProperty("workflow_id")
    private Long workflowId;
    @JsonProperty("workflow_name")
    private String workflowName;
    private String ruleset;


}
