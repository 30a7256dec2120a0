/*
 * Mutable bag of every restore option, passed whole to the create call. Only clusterId is a
 * primitive.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A new restore row; the property names are the parameter names of the insert.
 */
@Data
@AllArgsConstructor
public class RestoreCriteriaDto {
    private String name;
    private int clusterId;
    /**
     * Integer, so a restore that does not target a restore point can leave it null.
     */
    private Integer restorePointId;
    private UUID actionId;
    private Boolean forceRestore;
    /**
     * databases and tables narrow what is restored.
     */
    private List<String> databases;
    private List<String> tables;
    private String backupName;
    private BackupType backupType;
    private Timestamp backupUpdateTime;
    private UUID backupId;
    /**
     * delta, force and forceRestore are three separate Boolean flags, each nullable independently.
     */
    private Boolean delta;
    private Boolean force;
    private Integer processMax;
    private RestoreType type;
    private RestoreTargetType targetType;
    private Integer backupConfigId;
    /**
     * Uses MirrorRestoreMode, whose getValue text is what the database enum stores.
     */
    private MirrorRestoreMode mirrorRestoreMode;
    private Boolean runVerify;
    /**
     * targetDatabase, tableSuffix and tableProcesses are Integer or String, so they stay null
     * unless a table restore sets them.
     */
    private String targetDatabase;
    private String tableSuffix;
    private Integer tableProcesses;
}
