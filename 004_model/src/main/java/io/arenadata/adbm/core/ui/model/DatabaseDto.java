/*
 * Reports a cluster database's service status, version, cluster id and start time, for JSON
 * output. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Database", description = "Database of a cluster")
@JsonTypeName("Database")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class DatabaseDto {
    private ServiceStatusDto status;
    private String version;
    private Integer clusterId;
    private Long startTime;
}
