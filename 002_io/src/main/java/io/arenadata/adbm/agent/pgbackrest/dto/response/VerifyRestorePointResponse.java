/*
 * Response type with no state of its own that passes stanza, status, output message, error and
 * command line up to BaseResponseWithMessage, printing them through toString.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;

import lombok.ToString;

@ToString(callSuper = true)
public class VerifyRestorePointResponse extends BaseResponseWithMessage {
    public VerifyRestorePointResponse(StanzaParam stanzaParam,
              PgBackRestExecutorStatus status,
              String message,
              PgBackRestError error,
              String command) {
        super(stanzaParam, status, message, error, command);
    }
}
