/*
 * Wraps the common VerifyBackupResult model from a backup verification together with the base
 * stanza, status, error and command. Lombok adds the getter and the equals, hashCode and toString
 * that include the base class.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class VerifyBackupResponse extends BaseResponse {
    /**
     * The result is stored as passed, with no null check.
     */
    private final VerifyBackupResult verifyBackupResult;

    public VerifyBackupResponse(StanzaParam stanzaParam, PgBackRestExecutorStatus status,
                                VerifyBackupResult verifyBackupResult,
                                PgBackRestError error, String command) {
        super(stanzaParam, status, error, command);
        this.verifyBackupResult = verifyBackupResult;
    }
}
