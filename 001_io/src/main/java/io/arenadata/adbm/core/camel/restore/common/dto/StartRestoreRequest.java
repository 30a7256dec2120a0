/*
 * Flat description of one cluster-wide restore. It holds the stanza name and per-segment backup
 * names, the database filters, the restore and mirror modes, the target, and the stored topology
 * and restore point JSON. Lombok's no-args constructor and setters let it be rebuilt from JSON as
 * well as built with the builder.
 */
package io.arenadata.adbm.core.camel.restore.common.dto;

import io.arenadata.adbm.common.model.restore.PgbackrestArchiveMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What the start-restore request factory needs to build each segment's agent request; sent to it
 * as JSON in AGENT_REQUEST_DATA.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StartRestoreRequest {
    private String stanzaName;
    /**
     * Backup name of each segment by host and segment id.
     */
    private Map<String, Map<Integer, String>> hostSegmentBackupNameMap;
    private Set<String> databases;
    private Set<String> excludedDatabases;
    /**
     * For boolean fields that start with is, Lombok generates isDelta()/setDelta() and so on.
     * Bean-based JSON mapping therefore sees these properties as delta, force, mirrorsRestored,
     * forStream and forStreamingRestorePoints.
     */
    private boolean isDelta;
    private boolean isForce;
    private Integer processCount;
    private RestoreType restoreType;
    private MirrorRestoreMode mirrorRestoreMode;
    private Integer backupConfigId;
    private String repoHash;
    /**
     * The backup's topology as stored (JSON).
     */
    private String topology;
    private RestoreTargetType restoreTargetType;
    private String restoreTarget;
    private PgbackrestArchiveMode pgbackrestArchiveMode;
    private boolean isMirrorsRestored;
    private String tmpDir;
    /**
     * The restore point's metadata as stored (JSON).
     */
    private String rpMap;
    private Integer sourceTimelineId;
    private Integer streamId;
    private boolean isForStream;
    private boolean isForStreamingRestorePoints;
}
