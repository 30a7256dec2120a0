/*
 * Holds the shared outcome of one pgBackRest executor call: the stanza parameters it ran for, its
 * status, an optional error and the command lines it ran. Lombok generates the getters and
 * toString. Each subclass adds its own payload and passes these parts up through the four-argument
 * constructor.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import lombok.Getter;
import lombok.ToString;

import java.util.Collections;
import java.util.List;

@Getter
@ToString
public class BaseResponse {
    private final StanzaParam stanzaParam;
    private final PgBackRestExecutorStatus status;
    /**
     * Not final because the constructor without an error leaves it unset, so it stays null there.
     */
    private PgBackRestError error;
    private final List<String> commands;

    public BaseResponse(StanzaParam stanzaParam, PgBackRestExecutorStatus status, String command) {
        // Collections.singletonList gives an immutable one-element list.
        this(stanzaParam, status, Collections.singletonList(command));
    }

    public BaseResponse(StanzaParam stanzaParam, PgBackRestExecutorStatus status, PgBackRestError error, String command) {
        this(stanzaParam, status, error, Collections.singletonList(command));
    }

    public BaseResponse(StanzaParam stanzaParam, PgBackRestExecutorStatus status, PgBackRestError error, List<String> commands) {
        this.stanzaParam = stanzaParam;
        this.status = status;
        this.error = error;
        this.commands = commands;
    }

    /**
     * Error stays null here.
     */
    public BaseResponse(StanzaParam stanzaParam, PgBackRestExecutorStatus status, List<String> commands) {
        this.stanzaParam = stanzaParam;
        this.status = status;
        this.commands = commands;
    }
}
