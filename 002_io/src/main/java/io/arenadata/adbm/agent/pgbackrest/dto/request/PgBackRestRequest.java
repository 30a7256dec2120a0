/*
 * Holds the operation id, operation name, configuration and optional stanza parameter that the
 * request subclasses share. Lombok generates getters, toString and equals/hashCode over all four
 * fields. This class checks none of them for null; the subclass constructors do that through
 * @NonNull.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class PgBackRestRequest {
    private final String operationId;
    private final String operation;
    private final PgBackRestConfig config;
    /**
     * Not final so that the three-argument constructor can leave it null.
     */
    private StanzaParam stanzaParam;

    public PgBackRestRequest(final String operationId, final String operation, final PgBackRestConfig config) {
        this.operationId = operationId;
        this.operation = operation;
        this.config = config;
    }

    public PgBackRestRequest(final String operationId,
                             final String operation,
                             final PgBackRestConfig config,
                             final StanzaParam stanzaParam) {
        this.operationId = operationId;
        this.operation = operation;
        this.config = config;
        this.stanzaParam = stanzaParam;
    }
}
