/*
 * Builds the Camel routes for creating and deleting a logical backup repository config. Creation
 * first obtains the cluster topology as a child action and then stores the config entity. S3 and
 * DDS types then send a gRPC request that writes plugin config on the hosts, and they reach the
 * finish route only when the agent response counts as success; other types finish at once.
 * Deletion runs a single processor and replies. Exceptions, a failed topology step and a failed
 * agent response all converge on the create error route, which removes a stored config and passes
 * on to the common error processor when an action id exists.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.LogicalBackupAgentResponseProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor.CreateLogicalBackupRepoConfigEntityProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor.CreateLogicalBackupRepoConfigErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor.CreateLogicalBackupRepoConfigFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor.DeleteLogicalBackupRepoConfigProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor.SaveLogicalPluginConfigProcessor;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Creating a logical backup repository config (S3 and DD Boost ones also write their plugin config
 * on every host) and deleting one.
 */
@Component
@RequiredArgsConstructor
public class LogicalBackupRepoConfigRouteConfiguration extends ActionRouteBuilder {
    private static final String CREATE_ERROR = "direct:createLogicalBackupRepoConfig_error";
    private static final String DELETE_ERROR = "direct:deleteLogicalBackupRepoConfig_error";
    /**
     * These are the repo types whose creation needs the extra plugin-config step on the agents;
     * POSIX and CIFS skip it and go straight to finish.
     */
    private static final Set<LogicalRepoType> PLUGIN_TYPES = Set.of(LogicalRepoType.S3, LogicalRepoType.DDS);
    private final CreateLogicalBackupRepoConfigEntityProcessor createLogicalBackupRepoConfigEntityProcessor;
    private final SaveLogicalPluginConfigProcessor saveLogicalPluginConfigProcessor;
    private final LogicalBackupAgentResponseProcessor logicalBackupAgentResponseProcessor;
    private final CreateLogicalBackupRepoConfigFinishProcessor createLogicalBackupRepoConfigFinishProcessor;
    private final CreateLogicalBackupRepoConfigErrorProcessor createLogicalBackupRepoConfigErrorProcessor;
    private final DeleteLogicalBackupRepoConfigProcessor deleteLogicalBackupRepoConfigProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // The create error route removes a config stored before the failure; a failed deletion
        // changed nothing, so it ends there too.
        onException(Exception.class)
            .handled(true)
            .to(CREATE_ERROR);

        // This is the entry point for creation. The AS_CHILD_ACTION header is set to true before
        // the topology request. The request's done and failed outcomes pick the next route: the
        // entity step on success, the create error route otherwise.
        from("direct:createLogicalBackupRepoConfig_getClusterTopology")
            .routeId("direct:createLogicalBackupRepoConfig_getClusterTopology")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone("direct:createLogicalBackupRepoConfig_createEntity")
                .onFailed(CREATE_ERROR)
                .buildEndpoint());

        // Built once and used both as the target of the plugin branch and as the source of the
        // response route, so both refer to the same endpoint name.
        val grpcProcessPluginConfigResponse = createGrpcRequest("createLogicalBackupRepoConfig_processPluginConfigResponse")
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        from("direct:createLogicalBackupRepoConfig_createEntity")
            .routeId("direct:createLogicalBackupRepoConfig_createEntity")
            .process(createLogicalBackupRepoConfigEntityProcessor)
            .choice()
                .when(exchange -> PLUGIN_TYPES.contains(new ExchangeProcessor(exchange).getProperty(RequestAttribute.LOGICAL_BACKUP_REPO_TYPE)))
                    .process(saveLogicalPluginConfigProcessor)
                    .to(grpcProcessPluginConfigResponse)
                .otherwise()
                    .to("direct:createLogicalBackupRepoConfig_finish")
            .end();

        // LogicalBackupAgentResponseProcessor sets ROUTE_OPERATION_RESULT. Any value other than
        // SUCCESS sends the exchange to the error route, which deletes the config that was just
        // stored.
        from(grpcProcessPluginConfigResponse)
            .routeId(grpcProcessPluginConfigResponse)
            .process(logicalBackupAgentResponseProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to("direct:createLogicalBackupRepoConfig_finish")
                .otherwise()
                    .to(CREATE_ERROR)
            .end();

        from("direct:createLogicalBackupRepoConfig_finish")
            .routeId("direct:createLogicalBackupRepoConfig_finish")
            .process(createLogicalBackupRepoConfigFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // This is the entry point for deletion; no topology step precedes it, and the child
        // response follows the single processor directly.
        from("direct:deleteLogicalBackupRepoConfig_deleteEntities")
            .routeId("direct:deleteLogicalBackupRepoConfig_deleteEntities")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(deleteLogicalBackupRepoConfigProcessor)
            .to(createChildResponse().buildEndpoint());

        // The cleanup processor always runs first. The common error route is reached only when an
        // ACTION_ID header exists; without one, the exchange ends here.
        from(CREATE_ERROR)
            .routeId(CREATE_ERROR)
            .process(createLogicalBackupRepoConfigErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice();

        from(DELETE_ERROR)
            .routeId(DELETE_ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice();
    }

    /**
     * The error reply target is the create error route, whose cleanup does nothing when no config
     * has been stored yet.
     */
    @Override
    public String getErrorReplyTo() {
        return CREATE_ERROR;
    }
}
