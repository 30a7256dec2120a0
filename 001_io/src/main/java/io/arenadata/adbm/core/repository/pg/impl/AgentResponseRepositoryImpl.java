/*
 * Stores agent responses as jsonb rows and reads them back as AgentResponse objects. Every SQL
 * statement is built by replacing ${agent_response} with the schema-qualified table and
 * ${::response_type} with the enum cast, both computed once in the constructor from the configured
 * schema. save upserts, getAll parses every row matching cluster, action and type, and delete
 * removes those rows; Jackson conversion lives in toJson and fromJson.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Keeps each agent response as JSON in response_data, one row per cluster, action, request and
 * response type; saving the same request again replaces its response.
 */
@Slf4j
@Repository
public class AgentResponseRepositoryImpl implements AgentResponseRepository {
    private final NamedParameterJdbcTemplate jdbcTemplate;
    private final ObjectMapper objectMapper;
    /**
     * Placeholder name to SQL text; the ${::response_type} entry appends the cast that turns the
     * bound string into the enum type.
     */
    private final Map<String, String> substitutionMap;

    @Autowired
    public AgentResponseRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate,
                                       PgProperties pgProperties,
                                       ObjectMapper objectMapper) {
        this.jdbcTemplate = jdbcTemplate;
        this.objectMapper = objectMapper;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "agent_response", PgUtil.pgFullName(schema, "agent_response"),
                "::response_type", PgUtil.castToPgType(schema, "response_type"));
    }

    /**
     * Returns every response stored for the cluster, action and type, in no order set by the
     * query; an unparsable row throws IllegalStateException and fails the whole call.
     */
    @Override
    public List<AgentResponse> getAll(int clusterId, UUID actionId, ResponseType responseType) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT response_data FROM ${agent_response}"
                        + " WHERE cluster_id = :clusterId AND action_id = :actionId"
                        + " AND response_type = :responseType ${::response_type}");
        return jdbcTemplate.query(sql, Map.of(
                        "clusterId", clusterId,
                        "actionId", actionId,
                        "responseType", responseType.name()),
                (rs, rowNum) -> fromJson(rs.getString("response_data")));
    }

    /**
     * Map.of rejects null values, so a null cluster id, action id or request id throws
     * NullPointerException before any SQL runs.
     */
    @Override
    public void save(AgentResponse agentResponse, ResponseType responseType) {
        // The JSON is bound as a string and cast to jsonb; a repeated key overwrites only
        // response_data.
        String sql = StringSubstitutorUtil.replace(substitutionMap, """
                INSERT INTO ${agent_response} (cluster_id, action_id, request_id, response_type, response_data)
                VALUES (:clusterId, :actionId, :requestId, :responseType ${::response_type}, cast(:responseData as jsonb))
                ON CONFLICT (cluster_id, action_id, request_id, response_type)
                DO UPDATE SET response_data = excluded.response_data""");
        jdbcTemplate.update(sql, Map.of(
                "clusterId", agentResponse.getClusterId(),
                "actionId", agentResponse.getActionId(),
                "requestId", agentResponse.getRequestId(),
                "responseType", responseType.name(),
                "responseData", toJson(agentResponse)));
    }

    @Override
    public void delete(int clusterId, UUID actionId, ResponseType responseType) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${agent_response} WHERE cluster_id = :clusterId AND action_id = :actionId"
                        + " AND response_type = :responseType ${::response_type}");
        int deleted = jdbcTemplate.update(sql, Map.of(
                "clusterId", clusterId,
                "actionId", actionId,
                "responseType", responseType.name()));
        // The count is only logged; deleting nothing is not an error.
        log.debug("Deleted {} {} agent responses of action {} on cluster {}", deleted, responseType, actionId, clusterId);
    }

    /**
     * Wraps Jackson's checked exception so callers see an unchecked IllegalStateException naming
     * the request id.
     */
    private String toJson(AgentResponse agentResponse) {
        try {
            return objectMapper.writeValueAsString(agentResponse);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Couldn't serialize agent response " + agentResponse.getRequestId(), e);
        }
    }

    /**
     * Inverse of toJson; the raw text is put in the message when parsing fails.
     */
    private AgentResponse fromJson(String responseData) {
        try {
            return objectMapper.readValue(responseData, AgentResponse.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Couldn't parse agent response " + responseData, e);
        }
    }
}
