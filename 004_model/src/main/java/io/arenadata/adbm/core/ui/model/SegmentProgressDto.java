/*
 * Reports the progress of an action on one segment as complete out of total, along with estimates.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "SegmentProgress", description = "Progress of an action on one segment")
@JsonTypeName("SegmentProgress")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class SegmentProgressDto {
    private Integer segmentId;
    private SegmentRoleDto role;
    private String hostName;
    /**
     * Both fields are boxed and may be null. A percentage derived from them must guard against a
     * null or zero total; for example, complete 30 of total 120 gives 25.
     */
    private Long complete;
    private Long total;
    private Integer estimate;
    private Integer avgEstimate;
}
