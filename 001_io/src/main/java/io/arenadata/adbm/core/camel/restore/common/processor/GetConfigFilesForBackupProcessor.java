/*
 * Queries the target cluster's dispatcher agent once over gRPC and copies the three file lists of
 * its response into a ConfigFilesForBackupDto on the exchange. The config-file processors pick it
 * up from there.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import ADBM.agent.GetConfigFilesForBackupResponse;
import com.google.protobuf.Empty;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;

import java.util.HashSet;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Asks the cluster's dispatcher agent which configuration files a restore must keep, by where they
 * live (master, primary and mirror segments), and stores them in ADB_CONFIG_FILES_FOR_BACKUP.
 * Creates no action: the step that saves the files does.
 */
@Component
@RequiredArgsConstructor
public class GetConfigFilesForBackupProcessor implements Processor {
    private final AgentProvider agentProvider;
    private final AgentServiceStubProvider agentServiceStubProvider;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The dispatcher from the exchange's role map is preferred. The active dispatcher is
        // looked up only when that map has none for the cluster, and the map itself must not be
        // null.
        AgentServerStub dispatcher = Optional.ofNullable(agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId)
                        .getDispatcher(clusterId))
                .orElseGet(() -> agentProvider.getActiveDispatcher(clusterId));
        // The request is protobuf Empty, so the dispatcher alone decides which files are listed.
        GetConfigFilesForBackupResponse response = agentServiceStubProvider.apply(dispatcher.getAgentServer(),
                stub -> stub.getConfigFilesForBackup(Empty.getDefaultInstance()));
        // Copying into HashSets drops repeats and order, e.g. a master list [a, a, b] becomes {a,
        // b}. It also gives mutable sets in place of the response's read-only lists.
        exchangeProcessor.setProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP, new ConfigFilesForBackupDto(
                new HashSet<>(response.getOnMasterList()),
                new HashSet<>(response.getOnPrimarySegmentsList()),
                new HashSet<>(response.getOnMirrorSegmentsList())));
    }
}
