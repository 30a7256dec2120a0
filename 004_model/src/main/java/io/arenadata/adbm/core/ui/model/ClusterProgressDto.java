/*
 * Gathers progress over a whole cluster: a segment count, a per-segment progress list and an
 * estimate. Null fields are omitted.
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
@Schema(name = "ClusterProgress", description = "Progress of an action over the cluster")
@JsonTypeName("ClusterProgress")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClusterProgressDto {
    private Integer segmentCount;
    /**
     * Nothing in this class ties the list size to segmentCount, and either can be null.
     */
    private List<SegmentProgressDto> segmentProgress;
    private Integer estimate;
}
