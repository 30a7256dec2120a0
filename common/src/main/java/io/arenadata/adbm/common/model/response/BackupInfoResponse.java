/*
 * Groups the per-segment backup details under the reporting agent's host name.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The backups an agent found on its host.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupInfoResponse {
    private String hostName;
    private List<BackupInfoDetail> backupInfoList;
}
