/*
 * Adds no fields. Its constructors only make Lombok reject null arguments, and its equality and
 * toString come from the base fields through callSuper.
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
public class ResumeBackupRequest extends PgBackRestRequest {
    public ResumeBackupRequest(@NonNull String operationId,
                               @NonNull String operation,
                               @NonNull PgBackRestConfig config,
                               @NonNull StanzaParam stanzaParam) {
        super(operationId, operation, config, stanzaParam);
    }

    /**
     * Leaves the stanza parameter unset, so getStanzaParam() returns null for requests built here.
     */
    public ResumeBackupRequest(@NonNull String operationId, @NonNull String operation, @NonNull PgBackRestConfig config) {
        super(operationId, operation, config);
    }

}
