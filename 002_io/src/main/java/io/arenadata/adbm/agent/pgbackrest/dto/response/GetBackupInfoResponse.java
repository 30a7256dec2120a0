/*
 * Carries the backup information found for a stanza, plus the stanza prefix, on top of the base
 * status, error and command. The Lombok annotations with callSuper make equals, hashCode and
 * toString call BaseResponse's versions too. The error-less base constructors aren't used, so the
 * error is always passed in, even when null.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.BackupInfo;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class GetBackupInfoResponse extends BaseResponse {
    private final List<BackupInfo> backupInfo;
    private final String stanzaPrefix;

    public GetBackupInfoResponse(StanzaParam stanzaParam,
                                 PgBackRestExecutorStatus status,
                                 List<BackupInfo> backupInfo,
                                 String stanzaPrefix,
                                 PgBackRestError error,
                                 String command) {
        // The base wraps the single command into a one-element list.
        super(stanzaParam, status, error, command);
        this.backupInfo = backupInfo;
        this.stanzaPrefix = stanzaPrefix;
    }
}
