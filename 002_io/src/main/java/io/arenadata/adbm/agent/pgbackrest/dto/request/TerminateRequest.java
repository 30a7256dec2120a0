/*
 * An immutable request that asks for a pgBackRest operation to be terminated, adding a force flag
 * to the parent PgBackRestRequest. Lombok generates getters, plus equals, hashCode and toString
 * that include the parent's state.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TerminateRequest extends PgBackRestRequest {
    /**
     * This is the only field the subclass adds, so equality beyond the inherited state depends on
     * it alone.
     */
    private final boolean force;

    public TerminateRequest(@NonNull String operationId,
                            @NonNull String operation,
                            @NonNull PgBackRestConfig config,
                            @NonNull StanzaParam stanzaParam,
                            boolean force) {
        super(operationId, operation, config, stanzaParam);
        this.force = force;
    }

    /**
     * This variant takes no stanza and calls the three-argument parent constructor instead, so the
     * stanza is whatever that constructor sets.
     */
    public TerminateRequest(@NonNull String operationId,
                            @NonNull String operation,
                            @NonNull PgBackRestConfig config,
                            boolean force) {
        super(operationId, operation, config);
        this.force = force;
    }
}
