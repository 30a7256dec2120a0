/*
 * Describes one segment of a cluster's topology, by segment id, host and role. Null fields are
 * omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ClusterTopology", description = "One segment of the cluster topology")
@JsonTypeName("ClusterTopology")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClusterTopologyDto {
    private Integer segmentId;
    private String host;
    private String role;
}
