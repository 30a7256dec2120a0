/*
 * Plain data for one agent answer, read back by Jackson from stored JSON; Lombok supplies the
 * accessors and the no-argument constructor Jackson fills it through.
 */
package io.arenadata.adbm.core.dto.agent.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.util.StdConverter;

import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An agent's answer to one request: whether it succeeded, the agent server that sent it, the
 * segments it covers, its JSON body and the errors per segment.
 */
@Data
@NoArgsConstructor
public class AgentResponse {
    /**
     * Refers to the id of the AgentRequest this answers; AgentResponseResult keys its map by it.
     */
    private UUID requestId;
    private UUID actionId;
    private Integer clusterId;
    private boolean success;
    private String target;
    private Set<Integer> segmentIds;
    /**
     * Vert.x writes a JsonObject as its map but gives Jackson no way to read one back, so the
     * map is turned into a JsonObject here; the response keeps its body when it is stored.
     */
    @JsonDeserialize(converter = JsonBodyConverter.class)
    private JsonObject jsonBody;
    /**
     * Starts as an empty list, so JSON without this field gives an empty list rather than null.
     */
    private List<AgentResponseError> errors = new ArrayList<>();

    /**
     * Jackson first reads jsonBody as a map, then hands it here and stores the JsonObject built
     * from it.
     */
    static class JsonBodyConverter extends StdConverter<Map<String, Object>, JsonObject> {
        @Override
        public JsonObject convert(Map<String, Object> value) {
            return new JsonObject(value);
        }
    }
}
