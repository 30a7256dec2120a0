/*
 * Immutable total size and used amount, read from JSON by Jackson through the Lombok builder.
 */
package io.arenadata.adbm.agent.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonDeserialize(builder = FsStorageSizeResult.FsStorageSizeResultBuilder.class)
public class FsStorageSizeResult {
    /**
     * Both values are primitive longs, so a missing JSON key gives 0 rather than null.
     */
    private final long size;
    private final long used;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class FsStorageSizeResultBuilder {
    }
}
