/*
 * Mutable, builder-made view that gathers what running a stream needs. It holds the source and
 * target clusters, restore options, the repository path and the stream's handling settings.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;

import java.sql.Timestamp;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One stream with its copy config's clusters and the id of its running action.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StreamDetailsEntity {
    private int id;
    private int sourceClusterId;
    private String sourceClusterGuid;
    private String sourceClusterName;
    private int targetClusterId;
    private String targetClusterGuid;
    private String targetClusterName;
    private StreamStatus status;
    private Timestamp startTime;
    /**
     * restorePointId and restoreId are Integer, so a stream with no point or restore yet holds
     * null.
     */
    private Integer restorePointId;
    private Integer restoreId;
    private RestoreType restoreType;
    private List<String> databases;
    /**
     * These booleans are primitives, so they default to false when the builder omits them.
     */
    private boolean isDelta;
    private boolean isForce;
    private boolean isForceRestore;
    /**
     * A primitive int, so it is 0 when unset.
     */
    private int processMax;
    private String repositoryPath;
    private String username;
    private MirrorRestoreMode mirrorRestoreMode;
    private StreamingErrorHandlingMode errorHandlingMode;
    private StreamingResumeHandler resumeHandler;
    private boolean isRunVerify;
    private boolean isGroupPromote;
    /**
     * A String, unlike the UUID action ids elsewhere, so callers parse it where a UUID is needed.
     */
    private String actionId;
}
