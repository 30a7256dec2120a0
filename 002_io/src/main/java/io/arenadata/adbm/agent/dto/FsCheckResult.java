/*
 * Immutable type, source and target triple that Jackson builds through the Lombok builder, because
 * final fields without setters leave no other way to fill it.
 */
package io.arenadata.adbm.agent.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonDeserialize(builder = FsCheckResult.FsCheckResultBuilder.class)
public class FsCheckResult {
    private final String type;
    private final String source;
    private final String target;

    /**
     * An empty prefix makes Jackson match a JSON key such as "source" to the builder method
     * source(), which Lombok generates.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class FsCheckResultBuilder {
    }
}
