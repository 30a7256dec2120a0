/*
 * Builds the Camel routes of a logical restore. The entry route fetches the cluster topology as a
 * child action and, on success, starts the restore step, which stores the restore and sends a gRPC
 * request to the agent. The response route goes to finish when ROUTE_OPERATION_RESULT is SUCCESS
 * and to the error route otherwise; finish then sends the child response. Exceptions, a failed
 * topology step and a failed agent response all end in the error route. That route calls the
 * common error processor only when an action id header is set.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.LogicalBackupAgentResponseProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.CreateLogicalRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.StartLogicalRestoreOnAgentProcessor;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Logical restore: topology, then the restore row and gprestore on the master, then finish or
 * error.
 */
@Component
@RequiredArgsConstructor
public class CreateLogicalRestoreRouteConfiguration extends ActionRouteBuilder {
    private static final String ERROR = "direct:createLogicalRestore_error";
    private final StartLogicalRestoreOnAgentProcessor startLogicalRestoreOnAgentProcessor;
    private final LogicalBackupAgentResponseProcessor logicalBackupAgentResponseProcessor;
    private final CreateLogicalRestoreFinishProcessor createLogicalRestoreFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // handled(true) marks the exception as dealt with, so Camel does not rethrow it to the
        // caller once the error route has run.
        onException(Exception.class)
            .handled(true)
            .to(ERROR);

        from("direct:createLogicalRestore_getClusterTopology")
            .routeId("direct:createLogicalRestore_getClusterTopology")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone("direct:createLogicalRestore_startLogicalRestore")
                .onFailed(ERROR)
                .buildEndpoint());

        // This single endpoint is both the target of the start route and the source of the
        // response route, so both use the same endpoint name.
        val grpcProcessLogicalRestoreResponse = createGrpcRequest("createLogicalRestore_processLogicalRestoreResponse")
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        from("direct:createLogicalRestore_startLogicalRestore")
            .routeId("direct:createLogicalRestore_startLogicalRestore")
            .process(startLogicalRestoreOnAgentProcessor)
            .to(grpcProcessLogicalRestoreResponse);

        from(grpcProcessLogicalRestoreResponse)
            .routeId(grpcProcessLogicalRestoreResponse)
            .process(logicalBackupAgentResponseProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to("direct:createLogicalRestore_finish")
                .otherwise()
                    .to(ERROR)
            .end();

        from("direct:createLogicalRestore_finish")
            .routeId("direct:createLogicalRestore_finish")
            .process(createLogicalRestoreFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // Without an ACTION_ID header, the exchange stops after the default error processor and
        // goes no further.
        from(ERROR)
            .routeId(ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice();
    }

    /**
     * Error replies are pointed at the same error route that exceptions and failed steps use.
     */
    @Override
    public String getErrorReplyTo() {
        return ERROR;
    }
}
