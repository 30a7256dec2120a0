/*
 * Response for a restore run that keeps the backup set, target, database names and mirror flag
 * alongside the base message fields. All of them are fixed at construction and exposed by getters.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;

import java.util.Set;

import lombok.Getter;
import lombok.ToString;

/**
 * Result of one "restore"; set, target, databases and the mirror flag are echoed from the request.
 */
@Getter
@ToString(callSuper = true)
public class StartRestoreResponse extends BaseResponseWithMessage {
    private final String set;
    private final String target;
    private final Set<String> databases;
    private final boolean isMirror;

    /**
     * The argument order differs from the field order: set and target come before status,
     * databases sits between message and error, and isMirror comes last. Because set and target
     * are both Strings, callers must keep them in this order.
     */
    public StartRestoreResponse(StanzaParam stanzaParam,
                                String set,
                                String target,
                                PgBackRestExecutorStatus status,
                                String message,
                                Set<String> databases,
                                PgBackRestError error,
                                String command,
                                boolean isMirror) {
        super(stanzaParam, status, message, error, command);
        this.set = set;
        this.target = target;
        this.databases = databases;
        this.isMirror = isMirror;
    }
}
