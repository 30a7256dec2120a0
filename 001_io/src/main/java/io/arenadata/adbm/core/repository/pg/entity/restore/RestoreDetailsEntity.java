/*
 * Carries a restore's status, timing, target and options alongside fields of its backup, backup
 * configuration and action as a read-only value: private fields set only by the generated
 * constructor, with getters and no setters.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"id", "name", "clusterId", "status", "startTime", "updateTime", "backupConfigId", "repositoryPath", "repositoryHash", "databases", "tables", "isForceRestore", "backupName", "backupType", "backupClusterId", "backupUpdateTime", "backupId", "isDelta", "isForce", "processMax", "target", "backupConfigVersion", "backupConfigClusterId", "actionId", "actionName", "type", "mirrorRestoreMode", "isRunVerify", "targetDatabase", "tableSuffix", "tableProcesses", "progress"})})
public class RestoreDetailsEntity {
    int id;
    String name;
    int clusterId;
    RestoreStatus status;
    Timestamp startTime;
    Timestamp updateTime;
    // Boxed fields like this may hold null, whereas int and boolean fields always carry a value.
    Integer backupConfigId;
    String repositoryPath;
    String repositoryHash;
    List<String> databases;
    List<String> tables;
    boolean isForceRestore;
    String backupName;
    String backupType;
    Integer backupClusterId;
    Timestamp backupUpdateTime;
    String backupId;
    boolean isDelta;
    boolean isForce;
    Integer processMax;
    RestoreTarget target;
    Integer backupConfigVersion;
    Integer backupConfigClusterId;
    UUID actionId;
    String actionName;
    String type;
    MirrorRestoreMode mirrorRestoreMode;
    boolean isRunVerify;
    String targetDatabase;
    String tableSuffix;
    Integer tableProcesses;
    String progress;
}
