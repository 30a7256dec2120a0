/*
 * Returns the label produced when a backup starts, with the base stanza, status, error and
 * command. Lombok supplies the getter and the callSuper-aware equals, hashCode and toString.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class StartBackupResponse extends BaseResponse {
    private final String backupLabel;

    /**
     * The label comes second here, before the status.
     */
    public StartBackupResponse(StanzaParam stanzaParam, String backupLabel, PgBackRestExecutorStatus status, PgBackRestError error, String command) {
        super(stanzaParam, status, error, command);
        this.backupLabel = backupLabel;
    }
}
