/*
 * Immutable name and size pair, read from JSON by Jackson through the Lombok builder.
 */
package io.arenadata.adbm.agent.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonDeserialize(builder = FsSizeResult.FsSizeResultBuilder.class)
public class FsSizeResult {
    private final String name;
    /**
     * Size is a primitive long, so JSON without a size key still builds, with size 0.
     */
    private final long size;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class FsSizeResultBuilder {
    }
}
