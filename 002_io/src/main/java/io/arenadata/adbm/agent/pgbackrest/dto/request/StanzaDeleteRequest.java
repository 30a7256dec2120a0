/*
 * Requires all four base fields, including the stanza parameter, and Lombok throws on null. It has
 * no Lombok annotations of its own, so toString and equality come straight from the base class.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.NonNull;

public class StanzaDeleteRequest extends PgBackRestRequest {
    public StanzaDeleteRequest(@NonNull String operationId,
                               @NonNull String operation,
                               @NonNull PgBackRestConfig config,
                               @NonNull StanzaParam stanzaParam) {
        super(operationId, operation, config, stanzaParam);
    }
}
