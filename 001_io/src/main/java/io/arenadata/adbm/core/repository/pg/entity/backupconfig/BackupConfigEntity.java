/*
 * Mutable backup_config row holding the settings a backup runs with: stanza, temp and archive
 * options, compression, timeouts and segment count. It is versioned per cluster with a
 * BackupConfigStatus. repoHash is the value restore point and backup selection compare.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of backup_config, with the storage it writes to when that was loaded.
 */
@Data
@NoArgsConstructor
public class BackupConfigEntity {
    private Integer id;
    private Integer clusterId;
    private Integer version;
    private BackupConfigStatus status;
    private String repoHash;
    private String stanzaName;
    private Integer timelineId;
    private String tmpDir;
    private Integer tmpProcessMax;
    private Integer tmpPortBase;
    private CompressType compressType;
    private Integer compressLevel;
    private String archiveCommand;
    private Integer archiveTimeout;
    private Integer jobTimeout;
    /**
     * A primitive, so an entity from the empty constructor has it false.
     */
    private boolean useChecksums;
    private Integer primarySegmentCount;
    /**
     * The topology is held as an object, not as JSON text like BackupEntity.topology.
     */
    private ClusterTopology clusterTopology;
    private UUID actionId;
    private String username;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * Null unless loaded; getPath on it requires it.
     */
    private BackupConfigStorageWrapper backupConfigStorageWrapper;
}
