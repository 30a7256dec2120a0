/*
 * Identifies one version of a cluster's backup configuration, with its repository path and hash
 * and the owning cluster. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ClusterBackupConfigVersion", description = "Version of a cluster backup configuration")
@JsonTypeName("ClusterBackupConfigVersion")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClusterBackupConfigVersionDto {
    /**
     * id, version and clusterId are all Integer, so reordering them still compiles while the
     * all-args constructor takes its values in a new order.
     */
    private Integer id;
    private Integer version;
    private String repositoryPath;
    private String repositoryHash;
    private Integer clusterId;
}
