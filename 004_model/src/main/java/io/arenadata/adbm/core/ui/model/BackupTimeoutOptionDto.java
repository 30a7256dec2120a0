/*
 * Holds the timeout settings sent with a backup config: database, protocol, I/O and job timeouts,
 * each pre-filled with a default. Jackson builds the object through the no-args constructor, so a
 * field left out of the JSON keeps its default. A field sent as explicit null becomes null and is
 * then left out when serialized.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupTimeoutOption", description = "Timeout options for backup (archive, I/O, db)")
@JsonTypeName("BackupTimeoutOption")
public class BackupTimeoutOptionDto {

    /**
     * At 1,800,000 this is 30 minutes only if read as milliseconds.
     */
    private Integer dbTimeout = 1800_000; //30 min
    /**
     * At 1,830,000 ms this is 30 seconds longer than dbTimeout.
     */
    private Integer protocolTimeout = 1_830_000; //30,5 min
    private Integer ioTimeout = 60_000; //1 min
    /**
     * Unlike the fields above, 900 equals 15 minutes only if read as seconds.
     */
    private Integer jobTimeout = 900; //15 min
}
