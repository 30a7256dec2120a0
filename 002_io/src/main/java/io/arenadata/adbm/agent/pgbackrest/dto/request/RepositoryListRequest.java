/*
 * Adds one repository path to the common PgBackRestRequest fields. The path is fixed at
 * construction and may be null, while Lombok's @NonNull makes the constructor throw
 * NullPointerException if any of the other four arguments is null. Equality, hash code and
 * toString cover the superclass fields as well as the path.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * Lists a repository path (relative to the repository root) with "repo-ls".
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class RepositoryListRequest extends PgBackRestRequest {
    private final String path;

    public RepositoryListRequest(@NonNull String operationId,
                                 @NonNull String operation,
                                 @NonNull PgBackRestConfig config,
                                 @NonNull StanzaParam stanzaParam,
                                 String path) {
        super(operationId, operation, config, stanzaParam);
        this.path = path;
    }
}
