/*
 * Builds a backup-info request in three shapes: with a stanza parameter and a set, with neither,
 * or with neither but with a progress flag. stanzaPrefix is required by every constructor. Lombok
 * generates only getters, so no field changes after construction.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class GetBackupInfoRequest extends PgBackRestRequest {
    private final String stanzaPrefix;
    /**
     * Null when either constructor without a stanza parameter is used. The first constructor also
     * accepts null here.
     */
    private String set;
    /**
     * False unless the constructor that takes a boolean sets it. Lombok exposes it as
     * isProgressOnly().
     */
    private boolean progressOnly;

    public GetBackupInfoRequest(@NonNull String operationId,
                                @NonNull String operation,
                                @NonNull PgBackRestConfig config,
                                @NonNull StanzaParam stanzaParam,
                                @NonNull String stanzaPrefix,
                                String set) {
        super(operationId, operation, config, stanzaParam);
        this.stanzaPrefix = stanzaPrefix;
        this.set = set;
    }

    /**
     * Calls the three-argument base constructor, so getStanzaParam() returns null for requests
     * built here.
     */
    public GetBackupInfoRequest(@NonNull String operationId,
                                @NonNull String operation,
                                @NonNull PgBackRestConfig config,
                                @NonNull String stanzaPrefix) {
        super(operationId, operation, config);
        this.stanzaPrefix = stanzaPrefix;
    }

    public GetBackupInfoRequest(@NonNull String operationId,
                                @NonNull String operation,
                                @NonNull PgBackRestConfig config,
                                @NonNull String stanzaPrefix,
                                boolean progressOnly) {
        super(operationId, operation, config);
        this.stanzaPrefix = stanzaPrefix;
        this.progressOnly = progressOnly;
    }

}
