/*
 * Mutable list row. type and status are plain Strings, not enums, so RestoreType.fromValue and
 * RestoreStatus.fromValue are needed to map them back.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A restore row of the restore list, with its cluster's name and guid.
 */
@Data
@NoArgsConstructor
public class RestoreInfoEntity {
    private int id;
    private int clusterId;
    private String clusterName;
    private UUID clusterGuid;
    private Timestamp startTime;
    private Timestamp updateTime;
    private String name;
    private String type;
    private RestoreTargetType targetType;
    private String status;
    private UUID actionId;
    /**
     * Free-text progress, the same text that updateProgress writes.
     */
    private String progress;
}
