/*
 * Immutable value set once in the constructor. status is the stream status the history row
 * records, and startTime is a JDBC Timestamp.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A new adbm.stream_history row.
 */
@Getter
@AllArgsConstructor
public class StreamHistoryCreateDto {
    private final int streamId;
    private final StreamStatus status;
    private final Timestamp startTime;
}
