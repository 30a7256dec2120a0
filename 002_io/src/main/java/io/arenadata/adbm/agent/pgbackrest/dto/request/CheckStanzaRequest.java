/*
 * A stanza-check request that adds no fields, so its type alone sets it apart from other
 * PgBackRestRequest kinds. Lombok's @NonNull makes the constructor throw NullPointerException for
 * any null argument, and all four arguments are passed to the base.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class CheckStanzaRequest extends PgBackRestRequest {
    public CheckStanzaRequest(@NonNull String operationId,
              @NonNull String operation,
              @NonNull PgBackRestConfig config,
              @NonNull StanzaParam stanzaParam) {
        super(operationId, operation, config, stanzaParam);
    }
}
