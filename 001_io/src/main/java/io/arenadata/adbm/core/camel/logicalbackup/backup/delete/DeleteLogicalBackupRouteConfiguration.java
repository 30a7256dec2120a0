/*
 * Wires the Camel routes for deleting logical backups. The flow starts at
 * deleteLogicalBackup_getClusterTopology, which creates an active child action with a fresh
 * cluster topology. When that is done, the deletion request is built and sent over gRPC to the
 * agent, the answer is checked, and the finish step removes the rows before the child response is
 * sent. Every failure, thrown or reported, ends in the ERROR route, which is also the route this
 * builder reports for error replies.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.LogicalBackupAgentResponseProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor.DeleteLogicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor.DeleteLogicalBackupOnAgentProcessor;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Logical backup deletion: topology, then the deletion on the master, then the rows go, or
 * error.
 */
@Component
@RequiredArgsConstructor
public class DeleteLogicalBackupRouteConfiguration extends ActionRouteBuilder {
    /**
     * One error endpoint serves every step of this flow.
     */
    private static final String ERROR = "direct:deleteLogicalBackup_error";
    private final DeleteLogicalBackupOnAgentProcessor deleteLogicalBackupOnAgentProcessor;
    private final LogicalBackupAgentResponseProcessor logicalBackupAgentResponseProcessor;
    private final DeleteLogicalBackupFinishProcessor deleteLogicalBackupFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Any exception in these routes is marked handled and passed to ERROR, so it never reaches
        // the caller unhandled.
        onException(Exception.class)
            .handled(true)
            .to(ERROR);

        from("direct:deleteLogicalBackup_getClusterTopology")
            .routeId("direct:deleteLogicalBackup_getClusterTopology")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone("direct:deleteLogicalBackup_deleteOnAgent")
                .onFailed(ERROR)
                .buildEndpoint());

        // The gRPC endpoint is built once and used both as the target of the send route and as the
        // start of the response route, so the two share one name.
        val grpcProcessDeleteResponse = createGrpcRequest("deleteLogicalBackup_processDeleteResponse")
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        from("direct:deleteLogicalBackup_deleteOnAgent")
            .routeId("direct:deleteLogicalBackup_deleteOnAgent")
            .process(deleteLogicalBackupOnAgentProcessor)
            .to(grpcProcessDeleteResponse);

        from(grpcProcessDeleteResponse)
            .routeId(grpcProcessDeleteResponse)
            .process(logicalBackupAgentResponseProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to("direct:deleteLogicalBackup_finish")
                .otherwise()
                    .to(ERROR)
            .end();

        // Reached only after a successful agent answer, so rows are removed only for backups the
        // agent has deleted.
        from("direct:deleteLogicalBackup_finish")
            .routeId("direct:deleteLogicalBackup_finish")
            .process(deleteLogicalBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // The error route always runs the default error processor. It continues to the common
        // error processor only when an ACTION_ID header exists; otherwise the exchange ends here.
        from(ERROR)
            .routeId(ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return ERROR;
    }
}
