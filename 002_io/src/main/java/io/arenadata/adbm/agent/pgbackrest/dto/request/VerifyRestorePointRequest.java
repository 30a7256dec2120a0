/*
 * Request that carries the base pgBackRest request fields plus a backup set label and a target
 * name. Lombok derives the getters, and its equals, hashCode and toString also cover the
 * superclass fields.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * Verifies that the restore point named target can be reached from backup set.
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class VerifyRestorePointRequest extends PgBackRestRequest {
    private final String set;
    private final String target;

    public VerifyRestorePointRequest(@NonNull String operationId,
                                     @NonNull String operation,
                                     @NonNull PgBackRestConfig config,
                                     @NonNull StanzaParam stanzaParam,
                                     String set,
                                     String target) {
        super(operationId, operation, config, stanzaParam);
        this.set = set;
        this.target = target;
    }
}
