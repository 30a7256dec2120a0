/*
 * Reports the backup manager's service status, a since value, its address and its version, for
 * JSON output. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupManager", description = "Backup manager")
@JsonTypeName("BackupManager")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupManagerDto {
    private ServiceStatusDto status;
    private Long since;
    private String address;
    private String version;
}
