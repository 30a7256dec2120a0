/*
 * Flat view of a stream joined with its copy configuration's source and target clusters and the
 * action of its restore, built by StreamInfoRowMapper for save's result and the stream list.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;

import java.sql.Timestamp;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A stream of the stream list: its copy config's clusters, its settings and its running action.
 * replicationLag (seconds) is set only for the detailed list.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StreamInfoEntity {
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
     * Primitive here, while restoreId stays boxed so a stream without a restore keeps null.
     */
    private int restorePointId;
    private Integer restoreId;
    private RestoreType restoreType;
    private List<String> databases;
    private boolean isDelta;
    private boolean isForce;
    private boolean isForceRestore;
    private int processMax;
    private String repositoryPath;
    private String username;
    private MirrorRestoreMode mirrorRestoreMode;
    private StreamingErrorHandlingMode errorHandlingMode;
    private Long replicationLag;
    private StreamingResumeHandler resumeHandler;
    private boolean isRunVerify;
    private boolean isGroupPromote;
    /**
     * Comes from the action_* columns of the list query, which the left joins leave null when the
     * stream has no restore or its restore has no action.
     */
    private ActionEntity action;
}
