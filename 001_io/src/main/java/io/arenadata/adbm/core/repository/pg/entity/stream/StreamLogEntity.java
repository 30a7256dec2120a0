/*
 * One recovery step of a stream, created by createStreamLog and finished by updateStreamLogStatus.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The recovery of a streaming stream to one restore point (adbm.stream_log).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StreamLogEntity {
    private int id;
    private int streamId;
    private Integer rpId;
    private String rpName;
    private StreamLogStatus status;
    private Timestamp rpTime;
    private Timestamp recoveryStart;
    /**
     * Null while the log is still INIT; set when its status moves on.
     */
    private Timestamp recoveryFinish;
}
