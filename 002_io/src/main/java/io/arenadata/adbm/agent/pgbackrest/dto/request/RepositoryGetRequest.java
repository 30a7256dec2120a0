/*
 * An immutable request that adds the source path, an optional set, the target file and the
 * compression type to the common pgBackRest request fields. The base constructor runs first.
 * Lombok's @NonNull then rejects a null for every parameter except set, throwing
 * NullPointerException.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.common.model.backupconfig.CompressType;

import java.nio.file.Path;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * Fetches one file of a backup set with "repo-get" into downloadPath. The path is relative to the
 * backup directory of the stanza.
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class RepositoryGetRequest extends PgBackRestRequest {
    private final String path;
    /**
     * This is the only optional argument: set may be null, unlike every other constructor
     * parameter.
     */
    private final String set;
    /**
     * A local filesystem Path, whereas path is a repository string.
     */
    private final Path downloadPath;
    private final CompressType compressType;

    public RepositoryGetRequest(@NonNull String operationId,
                                @NonNull String operation,
                                @NonNull PgBackRestConfig config,
                                @NonNull StanzaParam stanzaParam,
                                @NonNull String path,
                                String set,
                                @NonNull Path downloadPath,
                                @NonNull CompressType compressType) {
        super(operationId, operation, config, stanzaParam);
        this.path = path;
        this.set = set;
        this.downloadPath = downloadPath;
        this.compressType = compressType;
    }
}
