/*
 * Immutable value built through the builder or the all-field constructor.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * A new adbm.stream_log row.
 */
@Getter
@Builder
@AllArgsConstructor
public class StreamLogCreateDto {
    private final int streamId;
    /**
     * rpId is an Integer and can be null while rpName still names the point.
     */
    private final Integer rpId;
    private final String rpName;
    private final StreamLogStatus status;
    private final Timestamp rpTime;
    /**
     * recoveryStart is a separate Timestamp from rpTime, the restore point's own time.
     */
    private final Timestamp recoveryStart;
}
