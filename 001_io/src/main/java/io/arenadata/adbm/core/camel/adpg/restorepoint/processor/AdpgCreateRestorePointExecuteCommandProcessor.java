/*
 * Builds the agent request that creates a restore point on the cluster's master. process settles
 * the restore point name, keeps it on the exchange and escapes it. It then fills the three headers
 * the agent call needs: the gRPC method, the JSON command request and the ONLY_MASTER strategy.
 * The restore point service is used only to resolve a name the route already carries.
 * getNewActionParam tags the step as EXECUTE_COMMAND_CREATE_RESTORE_POINT.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Creates the named restore point on the leader with psql (pg_create_restore_point); the agent's
 * output is the restore point's metadata (segments with LSN and WAL file, databases).
 */
@Component
public class AdpgCreateRestorePointExecuteCommandProcessor extends AbstractCommandActionProcessor {
    /**
     * Resolves a requested name through getNearestRpName when the route supplies one.
     */
    private final RestorePointService restorePointService;

    public AdpgCreateRestorePointExecuteCommandProcessor(ActionService actionService,
                                                         ActionFactory actionFactory,
                                                         AggregationRepository aggregationRepository,
                                                         CamelContext camelContext,
                                                         RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // A name already on the route is passed with the cluster id to getNearestRpName. With
        // none, BackupUtil.getRestorePointName derives one from the cluster id alone.
        String restorePointName = Optional.ofNullable(exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_POINT_NAME))
                .map(rpName -> restorePointService.getNearestRpName(rpName, clusterId))
                .orElseGet(() -> BackupUtil.getRestorePointName(clusterId));
        // Written back so later steps see the resolved or generated name instead of the requested
        // one.
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_POINT_NAME, restorePointName);

        // an SQL literal inside the double quotes of the bash command
        String escapedName = restorePointName.replace("'", "''").replaceAll("([\\\\\"$`])", "\\\\$1");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // String.format fills the command template, which is sent as a one-element list of bash
        // commands.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(CommandRequest.builder()
                .commands(List.of(String.format(Commands.ADPG_CREATE_RESTORE_POINT, escapedName)))
                .isCommandTemplate(true)
                .agentCommandType(AgentCommandType.BASH)
                .build()));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT)
                .asChildAction(asChildAction)
                .build();
    }
}
