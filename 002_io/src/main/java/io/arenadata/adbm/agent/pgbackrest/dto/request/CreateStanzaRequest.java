/*
 * A stanza-create request that mirrors the check request but is a separate type. It adds no fields
 * of its own, and Lombok's @NonNull makes its constructor throw NullPointerException when any of
 * the four base arguments is null.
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
public class CreateStanzaRequest extends PgBackRestRequest {
    public CreateStanzaRequest(@NonNull String operationId,
              @NonNull String operation,
              @NonNull PgBackRestConfig config,
              @NonNull StanzaParam stanzaParam) {
        super(operationId, operation, config, stanzaParam);
    }
}
