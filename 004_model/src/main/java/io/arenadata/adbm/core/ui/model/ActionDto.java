/*
 * Pairs an action's data with the cluster it ran on and its start and end times, for JSON output.
 * Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Action", description = "Action of a cluster")
@JsonTypeName("Action")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ActionDto {
    private Integer clusterId;
    private String clusterName;
    private String clusterGuid;
    private Long startTime;
    private Long endTime;
    private ActionDataDto actionData;
    /**
     * Lombok names the accessors of a Boolean wrapper getIsCurrent and setIsCurrent, so the JSON
     * property stays isCurrent; null means unset and is dropped from the output.
     */
    private Boolean isCurrent;
}
