/*
 * Lombok data carrier with getters, setters, equals/hashCode and both constructors; the all-args
 * constructor takes the fields in declared order.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.dto;

import io.arenadata.adbm.core.ui.model.BackupRequestDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A physical backup to start (or resume) on the segments with a backup config's stanza.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StartBackupRequest {
    private int backupConfigId;
    private String stanzaName;
    private BackupRequestDto backupRequest;
    /**
     * Lombok names the accessors isResume() and setResume() for this boolean.
     */
    private boolean isResume;
    private String repoHash;
}
