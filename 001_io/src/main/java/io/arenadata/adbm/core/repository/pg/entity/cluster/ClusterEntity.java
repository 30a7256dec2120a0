/*
 * Holds one cluster record as a mutable value, with Lombok generating accessors, equality, a
 * builder and copy-with methods, and adds the GUID as text.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

import java.util.UUID;

/**
 * Сущность кластера
 */
@With
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ClusterEntity {
    private Integer id;
    private String name;
    private UUID guid;
    private ClusterType type;
    private String version;
    private Integer backupConfigId;
    /**
     * For a primitive boolean named with an is prefix, Lombok strips the prefix, producing
     * isActive(), setActive() and withActive().
     */
    private boolean isActive;
    private Integer timelineId;
    private Integer logicalBackupConfigId;
    private ClusterState state;
    private String internalVersion;
    private boolean backupConfigValid;
    private Integer icProxyPortDelta;
    private Integer clusterGroupId;
    private Integer deletedBackupTtlMinutes;

    /**
     * Gives null when no GUID is set instead of failing; otherwise gives the standard 36-character
     * hyphenated UUID text.
     */
    public String getGuidString() {
        return guid != null ? guid.toString() : null;
    }
}
