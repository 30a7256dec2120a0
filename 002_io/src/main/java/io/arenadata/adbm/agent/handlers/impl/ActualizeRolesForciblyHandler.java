/*
 * Answers an ACTUALIZE_ROLES_FORCIBLY request by detecting the host's roles through the role
 * detection service's pre-force-restore call, writing them into the instance's registry metadata
 * and replying with their names. Detection and the metadata update run on a blocking worker
 * through the future executor. handle then turns the resulting future into either a reply or a
 * failure on the same event bus message.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ActualizeRolesResponse;

import com.google.protobuf.Empty;
import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.role.HostRoleDetectionService;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ActualizeRolesForciblyHandler implements ServiceHandler<Empty> {
    private static final Logger log = LoggerFactory.getLogger(ActualizeRolesForciblyHandler.class);
    private final FutureExecutor futureExecutor;
    private final HostRoleDetectionService hostRoleDetectionService;
    private final ApplicationInfoManager applicationInfoManager;

    @Override
    public void handle(Message<Empty> emptyRequest) {
        // The reply carries the role names as an unordered set, while the metadata value built
        // below is a comma-joined string of the same names.
        actualizeAgentRolesForcibly()
                .onSuccess(agentRoles -> {
                    ActualizeRolesResponse message = ActualizeRolesResponse.newBuilder()
                            .addAllRoles(agentRoles
                                    .stream()
                                    .map(Enum::name)
                                    .collect(Collectors.toSet()))
                            .build();

                    emptyRequest.reply(message);
                })
                .onFailure(error -> {
                    log.error(error.getMessage(), error);
                    // The message fails with code 500 and the root cause's message, so the caller
                    // sees the innermost exception text rather than the text of any wrapper.
                    emptyRequest.fail(500, ExceptionUtils.getRootCauseMessage(error));
                });
    }

    private Future<Set<AgentRole>> actualizeAgentRolesForcibly() {
        return futureExecutor.tryExecuteBlocking(() -> {
            // The metadata map taken from the current instance info is changed in place and then
            // registered again, so entries other than the server roles key are kept.
            Map<String, String> metadata = applicationInfoManager.getInfo().getMetadata();

            Set<AgentRole> agentRoles = hostRoleDetectionService.getRolesBeforeForceRestore();
            // Names are joined with a comma and a space: roles X and Y give "X, Y", and an empty
            // set gives an empty string.
            metadata.put(InstanceMetadataType.SERVER_ROLES.getValue(), agentRoles.stream()
                    .map(Enum::name)
                    .collect(Collectors.joining(", ")));
            // Re-registering hands the updated map to the registry. Any exception from detection
            // or from this call fails the future and reaches the onFailure branch in handle.
            applicationInfoManager.registerAppMetadata(metadata);

            log.info("Forcibly actualized agent roles. Actual roles: {}", agentRoles);
            return agentRoles;
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.ACTUALIZE_ROLES_FORCIBLY;
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    public ActualizeRolesForciblyHandler(final FutureExecutor futureExecutor, final HostRoleDetectionService hostRoleDetectionService, final ApplicationInfoManager applicationInfoManager) {
        this.futureExecutor = futureExecutor;
        this.hostRoleDetectionService = hostRoleDetectionService;
        this.applicationInfoManager = applicationInfoManager;
    }
}
