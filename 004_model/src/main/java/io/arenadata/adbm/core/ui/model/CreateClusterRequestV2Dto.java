/*
 * Request body that creates a cluster, with short field names and an extra icProxyPortDelta beyond
 * CreateClusterRequestDto. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateClusterRequestV2", description = "Cluster creation")
@JsonTypeName("CreateClusterRequestV2")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class CreateClusterRequestV2Dto {
    private String name;
    private String guid;
    private ClusterTypeDto type;
    private String version;
    private Integer backupConfigId;
    private Integer timelineId;
    /**
     * Nullable Integer; when it is null the field is absent from serialized JSON.
     */
    private Integer icProxyPortDelta;
}
