/*
 * Carries the outcome of a gpbackup command for one segment and adds backup name, version and
 * report to the state kept by LogicalBackupBaseResponse. Fields are set only through the
 * constructors, and Lombok generates the getters plus toString and equals/hashCode, which both
 * include the superclass fields.
 */
package io.arenadata.adbm.agent.gpbackup.dto.response;

import io.arenadata.adbm.agent.gpbackup.dto.LogicalBackupError;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

/**
 * Response for gpbackup command
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class GpbackupResponse extends LogicalBackupBaseResponse {
    /**
     * Gpbackup backup name
     */
    private String backupName;
    /**
     * Gpbackup version
     */
    private String version;
    /**
     * Report
     */
    private String report;

    /**
     * Error form: backupName, version and report all stay null.
     */
    public GpbackupResponse(int segmentId, LogicalBackupCommandStatus status, LogicalBackupError error, List<String> commands) {
        super(segmentId, status, error, commands);
    }

    /**
     * Error form that still names the backup and version; report stays null.
     */
    public GpbackupResponse(int segmentId, LogicalBackupCommandStatus status, LogicalBackupError error, List<String> commands,
                            String backupName, String version) {
        super(segmentId, status, error, commands);
        this.backupName = backupName;
        this.version = version;
    }

    /**
     * Form without an error argument that uses the base constructor lacking one, and is the only
     * form that sets report.
     */
    public GpbackupResponse(int segmentId, LogicalBackupCommandStatus status, List<String> commands,
                            String backupName, String version, String report) {
        super(segmentId, status, commands);
        this.backupName = backupName;
        this.version = version;
        this.report = report;
    }
}
