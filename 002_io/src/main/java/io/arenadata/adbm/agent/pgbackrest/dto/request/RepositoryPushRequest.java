/*
 * Adds a path, a set, a compression type and a compression level to the base fields, and it
 * requires a stanza parameter. Every constructor argument is @NonNull, so Lombok throws on any
 * null and each getter returns a non-null value. Equality and toString also include the base
 * fields through callSuper.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.common.model.backupconfig.CompressType;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class RepositoryPushRequest extends PgBackRestRequest {
    private final String path;
    private final String set;
    private final CompressType compressType;
    /**
     * Boxed, but the constructor's null check lets callers unbox it without testing for null.
     */
    private final Integer compressLevel;

    public RepositoryPushRequest(@NonNull String operationId,
                                 @NonNull String operation,
                                 @NonNull PgBackRestConfig config,
                                 @NonNull StanzaParam stanzaParam,
                                 @NonNull String path,
                                 @NonNull String set,
                                 @NonNull CompressType compressType,
                                 @NonNull Integer compressLevel) {
        super(operationId, operation, config, stanzaParam);
        this.path = path;
        this.set = set;
        this.compressType = compressType;
        this.compressLevel = compressLevel;
    }
}
