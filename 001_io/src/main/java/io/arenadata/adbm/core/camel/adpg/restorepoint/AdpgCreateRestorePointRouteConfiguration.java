/*
 * Defines the Camel routes that create an ADPG restore point as a chain of direct and gRPC
 * endpoints. A run enters at the latest-backup route and checks that a valid backup exists. It
 * then refreshes the cluster topology and looks up and reapplies the latest backup configuration
 * as child actions. Next it sends the restore-point command and a WAL switch on the master, and
 * finally persists and closes the result. Stages hand over control through the
 * ROUTE_OPERATION_RESULT header and onDone/onFailed callbacks, and exceptions end in the shared
 * error route.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.camel.adpg.restorepoint.processor.AdpgCreateRestorePointCommandAgentResponseProcessor;
import io.arenadata.adbm.core.camel.adpg.restorepoint.processor.AdpgCreateRestorePointExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointFinishProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointPersistProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.adpg.restorepoint.AdpgCreateRestorePointRoutes.*;

/**
 * Lombok builds the constructor from the fields in declaration order, and these names are matched
 * to its parameters by position, so a field that is added or moved needs its name at the same
 * index here.
 */
@Component
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({
        "getLatestValidBackupProcessor",
        "getLastBackupConfigProcessor",
        "reapplyBackupConfigProcessor",
        "createRestorePointExecuteCommandProcessor",
        "executeCommandProcessor",
        "createRestorePointCommandAgentResponseProcessor",
        "createRestorePointPersistProcessor",
        "createRestorePointFinishProcessor",
        "defaultActionErrorProcessor"
}))
public class AdpgCreateRestorePointRouteConfiguration extends ActionRouteBuilder {
    private final GetLatestValidBackupProcessor getLatestValidBackupProcessor;
    private final GetLatestBackupConfigProcessor getLastBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final AdpgCreateRestorePointExecuteCommandProcessor createRestorePointExecuteCommandProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final AdpgCreateRestorePointCommandAgentResponseProcessor createRestorePointCommandAgentResponseProcessor;
    private final CreateRestorePointPersistProcessor createRestorePointPersistProcessor;
    private final CreateRestorePointFinishProcessor createRestorePointFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Every exception thrown in these routes, including those raised by throwException below,
        // is marked handled and redirected to the error route instead of propagating to the caller
        // of the endpoint.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        // Entry point. AS_CHILD_ACTION is set before the processor runs. Any result other than
        // SUCCESS raises a BadRequestException, which the handler above turns into a call to the
        // error route.
        from(DIRECT_GET_LATEST_BACKUP)
            .routeId(DIRECT_GET_LATEST_BACKUP)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(getLatestValidBackupProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to(DIRECT_GET_CLUSTER_TOPOLOGY)
                .otherwise()
                    .throwException(new BadRequestException("The last valid backup doesn't exist. To create a new restore point be sure that the backup has been created after the previous restore action or after applying a new backup configuration."))
            .endChoice();

        // Delegates the topology refresh to a shared route as a separate action typed
        // ADPG_ACTUALIZE_AGENT_ROLE_MAP. Continuation is by callback, so the backup-config route
        // starts only when that action reports done.
        from(DIRECT_GET_CLUSTER_TOPOLOGY)
            .routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                .onDone(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());

        // Three outcomes: SUCCESS continues, FAILURE raises an exception for the missing config,
        // and any other or absent result value goes straight to the error route without an
        // exception.
        from(DIRECT_GET_LATEST_BACKUP_CONFIG)
            .routeId(DIRECT_GET_LATEST_BACKUP_CONFIG)
            .process(getLastBackupConfigProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to(DIRECT_REAPPLY_BACKUP_CONFIG)
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()))
                    .throwException(new IllegalArgumentException("Last valid backup config doesn't exist"))
                .otherwise()
                   .to(DIRECT_ERROR)
            .endChoice();

        // The reapply runs as a child action, and creating the restore point waits for its done
        // callback.
        from(DIRECT_REAPPLY_BACKUP_CONFIG)
            .routeId(DIRECT_REAPPLY_BACKUP_CONFIG)
            .process(reapplyBackupConfigProcessor)
            .to(createChildRequest()
                .onDone(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());

        // Built once so the same endpoint is both the target of the command route and the source
        // of the route that handles its result.
        val grpcExecuteSwitchOff = createGrpcRequest(EXECUTE_COMMAND_MANUAL_SWITCH_OFF).buildEndpoint();
        from(DIRECT_CREATE_RESTORE_POINT_COMMAND)
            .routeId(DIRECT_CREATE_RESTORE_POINT_COMMAND)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(createRestorePointExecuteCommandProcessor)
            .to(grpcExecuteSwitchOff);

        val grpcCreateRestorePointFinish = createGrpcRequest(CREATE_RESTORE_POINT_FINISH).buildEndpoint();
        // After the agent response is processed, the headers are overwritten to describe a second
        // command: a templated bash PG_SWITCH_WAL sent only to the master. They are set before
        // executeCommandProcessor runs on the exchange.
        from(grpcExecuteSwitchOff)
            .routeId(grpcExecuteSwitchOff)
            .process(createRestorePointCommandAgentResponseProcessor)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.EXECUTE_COMMAND_MANUAL_SWITCH_OFF)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.PG_SWITCH_WAL))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .process(executeCommandProcessor)
            .to(grpcCreateRestorePointFinish);

        // Persisting comes before the finish processor, and then the result goes back to the
        // parent action as a child response.
        from(grpcCreateRestorePointFinish)
            .routeId(grpcCreateRestorePointFinish)
            .process(createRestorePointPersistProcessor)
            .process(createRestorePointFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // The error processor always runs. The common error processor is reached only when an
        // ACTION_ID header exists; otherwise the exchange ends here.
        from(DIRECT_ERROR)
            .routeId(DIRECT_ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
            .endChoice();
    }

    // Reports this flow's own error route to the ActionRouteBuilder base class.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
