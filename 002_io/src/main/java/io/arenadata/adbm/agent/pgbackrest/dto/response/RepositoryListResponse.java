/*
 * Holds the result of a repository list call as a map from string keys to entries. Each entry
 * records a file type, size and time. Jackson reads each entry through its Lombok builder.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.Map;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class RepositoryListResponse extends BaseResponse {
    private final Map<String, ListResult> listResult;

    public RepositoryListResponse(StanzaParam stanzaParam, PgBackRestExecutorStatus status,
                                  PgBackRestError error, String command,
                                  Map<String, ListResult> listResult) {
        super(stanzaParam, status, error, command);
        this.listResult = listResult;
    }

    /**
     * The constants are lowercase so that Jackson's default by-name enum matching accepts the JSON
     * values "file" and "path" exactly as written.
     */
    public enum FileType {
        file,
        path;
    }

    @Builder
    @Getter
    @JsonDeserialize(builder = ListResult.ListResultBuilder.class)
    public static class ListResult {
        private final FileType type;
        /**
         * Size and time are boxed Longs, so a value missing from the JSON stays null instead of
         * becoming zero.
         */
        private final Long size;
        private final Long time;

        /**
         * The body is empty because Lombok fills in the builder. The empty prefix makes Jackson
         * call the methods type, size and time, not withType and the like.
         */
        @JsonPOJOBuilder(withPrefix = "")
        public static class ListResultBuilder {}
    }
}
