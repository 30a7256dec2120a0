/*
 * Identifies one cluster action by its string id and start time; null fields are omitted from the
 * JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ClusterAction", description = "Action of a cluster")
@JsonTypeName("ClusterAction")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClusterActionDto {
    private String id;
    private Long startTime;
}
