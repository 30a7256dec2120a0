/*
 * Saves direct agent responses for two actions of one cluster, saves one of them again after
 * changing its body, then reads and deletes by cluster, action and response type. The helper gives
 * every response a fresh request id, so separate calls never share one. Saving the same object
 * twice reuses its id.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseError;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The direct responses an action sent to its agents are read back whole, one per request, and
 * go away with the action's cleanup.
 */
class AgentResponseRepositoryImplTest extends PgTestBase {

    /**
     * Segment ids and body are the same for every response, so the recursive comparison can only
     * tell responses apart by request id, action, target, success and errors.
     */
    private static AgentResponse response(int clusterId, UUID actionId, String target, boolean success) {
        AgentResponse response = new AgentResponse();
        response.setRequestId(UUID.randomUUID());
        response.setActionId(actionId);
        response.setClusterId(clusterId);
        response.setSuccess(success);
        response.setTarget(target);
        response.setSegmentIds(Set.of(1, 2));
        response.setJsonBody(new JsonObject().put("lsn", "0/3000028"));
        return response;
    }

    @Test
    void directResponsesOfAnAction() {
        AgentResponseRepositoryImpl repository =
                new AgentResponseRepositoryImpl(jdbcTemplate, pgProperties, new AppConfiguration().objectMapper());
        int clusterId = insertCluster("agent_responses");
        UUID actionId = insertAction(clusterId);
        UUID otherActionId = insertAction(clusterId);

        AgentResponse first = response(clusterId, actionId, "host1:8000", true);
        AgentResponse failed = response(clusterId, actionId, "host2:8000", false);
        failed.setErrors(List.of(new AgentResponseError(2, "no space left")));
        repository.save(first, ResponseType.DIRECT);
        repository.save(failed, ResponseType.DIRECT);
        repository.save(response(clusterId, otherActionId, "host1:8000", true), ResponseType.DIRECT);
        // The request id matches the first save but the body is new. The expected list holds first
        // with this newer body and no older copy, so a repeated save replaces the stored response.
        first.setJsonBody(new JsonObject().put("lsn", "0/4000000"));
        repository.save(first, ResponseType.DIRECT);

        // Compares every field recursively, so the errors list and the JSON body must survive the
        // round trip, not just the ids.
        assertThat(repository.getAll(clusterId, actionId, ResponseType.DIRECT))
                .usingRecursiveFieldByFieldElementComparator()
                .containsExactlyInAnyOrder(first, failed);

        repository.delete(clusterId, actionId, ResponseType.DIRECT);
        assertThat(repository.getAll(clusterId, actionId, ResponseType.DIRECT)).isEmpty();
        // The response saved for the other action is untouched, so delete removes only the given
        // action's rows.
        assertThat(repository.getAll(clusterId, otherActionId, ResponseType.DIRECT)).hasSize(1);
    }
}
