/*
 * Holds an action id, a processor class name, an AgentGrpcMethod, a command string, a run count
 * and an error flag, and Jackson rebuilds it through the Lombok builder. Only executionCount and
 * isError can be changed after construction. ExecutionKey pairs an endpoint with a parent action
 * id and is written as a single string when used as a JSON map key.
 */
package io.arenadata.adbm.core.camel.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import java.io.IOException;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
@JsonDeserialize(builder = ExecutionPathInfo.ExecutionPathInfoBuilder.class)
public class ExecutionPathInfo {
    private final UUID actionId;
    private final String processorClass;
    private final AgentGrpcMethod grpcMethod;
    private final String executionCommand;
    @Setter
    private int executionCount;
    /**
     * Lombok names this getter isError(), which Jackson would read as property "error". The
     * JsonProperty keeps the key "isError" so that it matches the builder's isError(...) method
     * when reading. Builder.Default sets false when the builder gets no value.
     */
    @Setter
    @Getter(onMethod_ = @JsonProperty("isError"))
    @Builder.Default
    private boolean isError = false;

    @JsonSerialize(keyUsing = ExecutionKeySerializer.class)
    @JsonDeserialize(keyUsing = ExecutionKeyDeserializer.class)
    public record ExecutionKey(String endpoint, UUID parentActionId) {
    }

    // Map keys are written as "<parentActionId>~<endpoint>"
    public static class ExecutionKeySerializer extends JsonSerializer<ExecutionKey> {
        @Override
        public void serialize(ExecutionKey value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeFieldName(String.format("%s~%s", value.parentActionId(), value.endpoint()));
        }
    }

    public static class ExecutionKeyDeserializer extends KeyDeserializer {
        @Override
        public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException {
            // StringUtils.split drops empty tokens, so "x~" yields one part and fails below, as
            // does an endpoint that itself contains "~". For example, "null~direct:job_start"
            // becomes ExecutionKey("direct:job_start", null), the reverse of how the serializer
            // prints a null parent id.
            String[] keyParts = StringUtils.split(key, "~");
            if (keyParts.length != 2) {
                throw new IllegalArgumentException("Couldn't parse ExecutionKey out of " + key);
            }
            return new ExecutionKey(
                keyParts[1], !"null".equals(keyParts[0]) ? UUID.fromString(keyParts[0]) : null
            );
        }
    }

    /**
     * The empty prefix lets Jackson match JSON properties to the Lombok builder's unprefixed
     * methods, such as actionId(...).
     */
    @JsonPOJOBuilder(withPrefix = StringUtils.EMPTY)
    public static class ExecutionPathInfoBuilder {
    }
}
