/*
 * Carries one stream row between the service layer and StreamRepositoryImpl: save writes it back,
 * with null boxed fields replaced by column defaults, and get fills it from the row.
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
 * A row of adbm.stream. A null id is a stream not stored yet.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StreamEntity {
    private Integer id;
    private Integer copyConfigId;
    private StreamStatus status;
    private Timestamp startTime;
    private Integer restoreId;
    private Integer restorePointId;
    private RestoreType restoreType;
    private String repositoryPath;
    /**
     * On save a null isDelta or isForce is written as true and a null processMax as 1.
     */
    private Boolean isDelta;
    private Boolean isForce;
    private Integer processMax;
    /**
     * A null list is saved as an empty array.
     */
    private List<String> databases;
    private String username;
    private Boolean isForceRestore;
    private MirrorRestoreMode mirrorRestoreMode;
    private StreamingErrorHandlingMode errorHandlingMode;
    private StreamingResumeHandler resumeHandler;
    private Boolean isRunVerify;
    private Boolean isGroupPromote;
}
