/*
 * Adds a backup type plus resume and delta flags to the base request, whose four arguments must be
 * non-null. @Data generates getters, including isResume() and isDelta(). Equality also compares
 * the base fields through callSuper.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestBackupType;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class StartBackupRequest extends PgBackRestRequest {
    /**
     * Not null-checked, unlike the base arguments, so a null backup type passes through the
     * constructor and comes back from getBackupType().
     */
    private final PgBackRestBackupType backupType;
    private final boolean resume;
    private final boolean delta;

    public StartBackupRequest(@NonNull String operationId,
                              @NonNull String operation,
                              @NonNull PgBackRestConfig config,
                              @NonNull StanzaParam stanzaParam,
                              PgBackRestBackupType backupType,
                              boolean resume,
                              boolean delta) {
        super(operationId, operation, config, stanzaParam);
        this.backupType = backupType;
        this.resume = resume;
        this.delta = delta;
    }
}
