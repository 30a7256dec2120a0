/*
 * Wires the Camel routes that create a logical backup. First a child action with a fresh cluster
 * topology is made, then a backup entity is created, then the backup is started on the agent, and
 * the agent's reply decides between the finish and error routes. The routes hand off through
 * direct endpoints in that fixed order and share one exchange, so headers and properties set by an
 * earlier processor are read by later ones. Any exception in these routes is marked handled and
 * sent to the error route, which getErrorReplyTo also returns.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.CreateLogicalBackupEntityProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.CreateLogicalBackupErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.CreateLogicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.LogicalBackupAgentResponseProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.StartLogicalBackupOnAgentProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.UpdateLogicalBackupStatusProcessor;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "createLogicalBackupEntityProcessor",
        "createLogicalBackupFinishProcessor",
        "startLogicalBackupOnAgentProcessor",
        "logicalBackupAgentResponseProcessor",
        "updateLogicalBackupStatusProcessor",
        "backupErrorProcessor"
})))
public class CreateLogicalBackupRouteConfiguration extends ActionRouteBuilder {
    private final CreateLogicalBackupEntityProcessor createLogicalBackupEntityProcessor;
    private final CreateLogicalBackupFinishProcessor createLogicalBackupFinishProcessor;
    private final StartLogicalBackupOnAgentProcessor startLogicalBackupOnAgentProcessor;
    private final LogicalBackupAgentResponseProcessor logicalBackupAgentResponseProcessor;
    private final UpdateLogicalBackupStatusProcessor updateLogicalBackupStatusProcessor;
    private final CreateLogicalBackupErrorProcessor backupErrorProcessor;

    @Override
    public void configure() {
        // Marking the exception handled stops it from reaching the caller. The error route then
        // decides whether the common error processor runs.
        onException(Exception.class)
            .handled(true)
            .to("direct:createLogicalBackup_error");

        from("direct:createLogicalBackup_getClusterTopology")
            .routeId("direct:createLogicalBackup_getClusterTopology")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone("direct:createLogicalBackup_createEntity")
                .onFailed("direct:createLogicalBackup_error")
                .buildEndpoint());

        from("direct:createLogicalBackup_createEntity")
            .routeId("direct:createLogicalBackup_createEntity")
            .process(createLogicalBackupEntityProcessor)
            .to("direct:createLogicalBackup_startLogicalBackup");

        // Built once and used twice: the start route sends to this endpoint and a route below
        // consumes from it, so both ends share one name.
        val grpcProcessProcessLogicalBackupResponse = createGrpcRequest("createLogicalBackup_processLogicalBackupResponse")
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        from("direct:createLogicalBackup_startLogicalBackup")
            .routeId("direct:createLogicalBackup_startLogicalBackup")
            .process(startLogicalBackupOnAgentProcessor)
            .setHeader(HeaderAttribute.REDIRECT_ENDPOINT.getName(), () -> CamelUtil.updateUri("direct:createLogicalBackup_updateBackupStatus", AdbVersion.ADB_VERSION_6))
            .to(grpcProcessProcessLogicalBackupResponse);

        from("direct:createLogicalBackup_updateBackupStatus")
            .routeId("direct:createLogicalBackup_updateBackupStatus")
            .process(updateLogicalBackupStatusProcessor);

        from(grpcProcessProcessLogicalBackupResponse)
            .routeId(grpcProcessProcessLogicalBackupResponse)
            .process(logicalBackupAgentResponseProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to("direct:createLogicalBackup_finish")
                .otherwise()
                    .to("direct:createLogicalBackup_error")
            .end();

        from("direct:createLogicalBackup_finish")
            .routeId("direct:createLogicalBackup_finish")
            .process(createLogicalBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        from("direct:createLogicalBackup_error")
            .routeId("direct:createLogicalBackup_error")
            .process(backupErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return "direct:createLogicalBackup_error";
    }
}
