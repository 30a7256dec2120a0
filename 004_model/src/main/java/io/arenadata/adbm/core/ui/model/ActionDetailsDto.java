/*
 * Describes an action with its cluster identity, times and result, and nests the action's data.
 * The same type is reused for child actions, so one response can form a tree of any depth. Null
 * fields are omitted from the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ActionDetails", description = "Action with its child actions")
@JsonTypeName("ActionDetails")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ActionDetailsDto {
    private Integer clusterId;
    private String clusterName;
    private String clusterGuid;
    private Long startTime;
    private Long updateTime;
    private String result;
    private ActionDataDto actionData;
    /**
     * Each child is itself an ActionDetailsDto and may hold its own childActions, so code that
     * walks this list must recurse.
     */
    private List<ActionDetailsDto> childActions;
    private Integer level;
}
