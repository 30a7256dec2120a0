/*
 * Holds one status change of a stream, read back by getStreamHistories ordered by start time.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A status a stream entered and when (adbm.stream_history).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StreamHistoryEntity {
    private StreamStatus status;
    private Timestamp startTime;
}
