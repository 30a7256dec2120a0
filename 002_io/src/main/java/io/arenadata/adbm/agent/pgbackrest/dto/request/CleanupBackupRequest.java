/*
 * Adds an optional set value to the base request. Lombok checks the four @NonNull arguments and
 * throws if any is null, while set is stored exactly as given.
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
public class CleanupBackupRequest extends PgBackRestRequest {
    /**
     * May be null, because the constructor does not check it.
     */
    private final String set;

    public CleanupBackupRequest(@NonNull String operationId,
                                @NonNull String operation,
                                @NonNull PgBackRestConfig config,
                                @NonNull StanzaParam stanzaParam,
                                String set) {
        super(operationId, operation, config, stanzaParam);
        this.set = set;
    }
}
