/*
 * Returns the outcome of a repository get call together with a file name supplied by the caller,
 * alongside the base stanza, status, error and command. Lombok adds the getter, and equals,
 * hashCode and toString that also call the base versions.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class RepositoryGetResponse extends BaseResponse {

    private final String responseFileName;

    public RepositoryGetResponse(StanzaParam param,
                                 PgBackRestExecutorStatus status,
                                 String responseFileName,
                                 PgBackRestError error,
                                 String command) {
        super(param, status, error, command);
        this.responseFileName = responseFileName;
    }
}
