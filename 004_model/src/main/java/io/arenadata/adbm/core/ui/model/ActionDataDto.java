/*
 * Holds the state of one action for JSON responses, including a BigDecimal progress value and a
 * per-host progress list. Lombok generates accessors, equals, hashCode, toString and both
 * constructors. Null fields are left out of the JSON, so an unset estimate or hostProgress does
 * not appear at all.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ActionData", description = "Action data")
@JsonTypeName("ActionData")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ActionDataDto {
    private String id;
    private String name;
    private BigDecimal progress;
    private Integer clusterId;
    private String type;
    private String status;
    private String username;
    private String startOptions;
    private Integer estimate;
    private List<HostProgressDto> hostProgress;
}
