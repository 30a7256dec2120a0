/*
 * Answers an ACTUALIZE_ROLES request. On a blocking worker it detects the host's current roles,
 * stores their names under the server roles key of the registry metadata and re-registers that
 * metadata, then replies to the event bus message with the role names. The flow matches the
 * forcible variant, except that the roles come from the ordinary detection call.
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
public class ActualizeRolesHandler implements ServiceHandler<Empty> {
    private static final Logger log = LoggerFactory.getLogger(ActualizeRolesHandler.class);
    private final FutureExecutor futureExecutor;
    private final HostRoleDetectionService hostRoleDetectionService;
    private final ApplicationInfoManager applicationInfoManager;

    @Override
    public void handle(Message<Empty> emptyRequest) {
        // The message is completed through one branch only: a reply on success, or a fail on any
        // error from detection or registration.
        actualizeAgentRoles()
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
                    // Fails with status 500 and the root cause message of the error.
                    emptyRequest.fail(500, ExceptionUtils.getRootCauseMessage(error));
                });
    }

    private Future<Set<AgentRole>> actualizeAgentRoles() {
        return futureExecutor.tryExecuteBlocking(() -> {
            // Mutates the live metadata map from the instance info and keeps its other entries, so
            // only the server roles key is overwritten.
            Map<String, String> metadata = applicationInfoManager.getInfo().getMetadata();

            Set<AgentRole> agentRoles = hostRoleDetectionService.getRoles();
            // For example, roles X and Y are stored as "X, Y". With no roles the stored value is
            // an empty string, which still replaces any previous list.
            metadata.put(InstanceMetadataType.SERVER_ROLES.getValue(), agentRoles.stream()
                    .map(Enum::name)
                    .collect(Collectors.joining(", ")));
            applicationInfoManager.registerAppMetadata(metadata);

            // Logged after registration, so this line appears only once the new metadata has been
            // handed to the registry without an exception.
            log.info("Actualized agent roles. Actual roles: {}", agentRoles);
            return agentRoles;
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.ACTUALIZE_ROLES;
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    public ActualizeRolesHandler(final FutureExecutor futureExecutor, final HostRoleDetectionService hostRoleDetectionService, final ApplicationInfoManager applicationInfoManager) {
        this.futureExecutor = futureExecutor;
        this.hostRoleDetectionService = hostRoleDetectionService;
        this.applicationInfoManager = applicationInfoManager;
    }
}
