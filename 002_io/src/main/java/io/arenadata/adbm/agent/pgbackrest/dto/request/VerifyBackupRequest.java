/*
 * An immutable request to verify one backup set, adding the set value to the inherited operation
 * id, name, config and stanza. Lombok generates getters and parent-aware equals, hashCode and
 * toString.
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
public class VerifyBackupRequest extends PgBackRestRequest {
    private final String set;

    /**
     * Unlike StartRestoreRequest, set is required here: Lombok's check throws NullPointerException
     * when it, or any inherited argument, is null.
     */
    public VerifyBackupRequest(@NonNull String operationId,
                               @NonNull String operation,
                               @NonNull PgBackRestConfig config,
                               @NonNull StanzaParam stanzaParam,
                               @NonNull String set) {
        super(operationId, operation, config, stanzaParam);
        this.set = set;
    }
}
