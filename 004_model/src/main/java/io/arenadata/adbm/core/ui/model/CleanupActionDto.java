/*
 * Describes a cleanup that can be started: the backup config version, a time and a restore point
 * name. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CleanupAction", description = "Cleanup that can be started")
@JsonTypeName("CleanupAction")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class CleanupActionDto {
    private ClusterBackupConfigVersionDto backupConfig;
    private Long time;
    private String rpName;
}
