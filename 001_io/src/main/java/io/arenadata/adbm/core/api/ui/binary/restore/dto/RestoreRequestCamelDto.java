/*
 * Carries the parameters of a restore request as a mutable bean with a builder. Lombok generates
 * the accessors, equals, hashCode, toString and a constructor that takes every field.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.time.OffsetDateTime;
import java.util.List;

@Data
@Builder
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({
        "rpName", "isForceRestore", "restoredDatabases", "tables", "isDelta", "isForce", "processMax", "isRetry",
        "mirrorRestoreMode", "isRunVerify", "targetDatabase", "tableSuffix", "tableProcesses", "backupId", "restoreTime"}))
public class RestoreRequestCamelDto {
    private String rpName;
    private Boolean isForceRestore;
    private List<String> restoredDatabases;
    private List<String> tables;
    private Boolean isDelta;
    private Boolean isForce;
    private Integer processMax;
    private Boolean isRetry;
    private MirrorRestoreModeDto mirrorRestoreMode;
    private Boolean isRunVerify;
    private String targetDatabase;
    private String tableSuffix;
    private Integer tableProcesses;
    private String backupId;
    private OffsetDateTime restoreTime;
}
