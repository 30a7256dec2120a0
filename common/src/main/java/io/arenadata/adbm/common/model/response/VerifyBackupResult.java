/*
 * Deserialisation target for one stanza's verify output; JSON fields it does not declare are
 * ignored. segmentId and backupName are absent from that JSON, so after parsing they hold 0 and
 * null until set.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The JSON of {@code pgbackrest verify --output=json --set=<backup>} for one stanza, e.g.
 * {@code {"stanza":"seg0-1","status":"ok","backups":[{"label":"20240101-000000F","status":"valid"}]}}.
 * The agent sets segmentId and backupName from its request.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyBackupResult {
    private int segmentId;
    private String backupName;
    private String stanza;
    private String status;
    private List<VerifyBackupDetail> backups;
}
