/*
 * Sets the three headers that the following gRPC request step sends: the agent method, the request
 * data and the host strategy. The route runs this processor only for S3 and DDS configs, right
 * after the entity step has stored the config. getNewActionParam records the step as a
 * SAVE_LOGICAL_PLUGIN_CONFIG_ON_AGENTS action.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Prepares the request that writes the storage plugin config (S3 or DD Boost) of the new
 * repository config on every host of the cluster, where gpbackup and gprestore read it.
 */
@Component
public class SaveLogicalPluginConfigProcessor extends AbstractCommonActionProcessor {

    public SaveLogicalPluginConfigProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        LogicalBackupRepoConfigEntity config = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        // Every repo type other than S3 selects the DDS method. This relies on the route letting
        // only S3 and DDS configs reach this processor.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, config.getRepoType() == LogicalRepoType.S3
                ? AgentGrpcMethod.SAVE_S3_PLUGIN_CONFIG : AgentGrpcMethod.SAVE_DDBOOST_PLUGIN_CONFIG);
        // Only the stored config's id is sent, as decimal text such as 42 rather than as JSON.
        // String.valueOf turns a null id into the text null.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, String.valueOf(config.getId()));
        // The plugin config is needed on each host, so the request goes to all segment hosts
        // rather than only to the master.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.SAVE_LOGICAL_PLUGIN_CONFIG_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
