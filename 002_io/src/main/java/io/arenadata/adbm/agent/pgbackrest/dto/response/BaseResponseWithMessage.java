/*
 * Base response extended with the command's standard output text; the per-command response types
 * below pass it up unchanged together with stanza, status, error and command line.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;

import lombok.Getter;
import lombok.ToString;

/**
 * A response that also carries the standard output of the command.
 */
@Getter
@ToString(callSuper = true)
public class BaseResponseWithMessage extends BaseResponse {
    private final String message;

    public BaseResponseWithMessage(StanzaParam stanzaParam,
                                   PgBackRestExecutorStatus status,
                                   String message,
                                   PgBackRestError error,
                                   String command) {
        super(stanzaParam, status, error, command);
        // The message is fixed at construction: Lombok generates only a getter, and toString
        // prints the message after the inherited fields.
        this.message = message;
    }
}
