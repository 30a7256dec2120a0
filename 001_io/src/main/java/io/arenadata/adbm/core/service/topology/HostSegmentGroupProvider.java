/*
 * Asks the dispatcher's agent, through AgentServiceStubProvider with an empty request, for the
 * cluster's segment configurations. The reply is grouped by host name in a LinkedHashMap, so hosts
 * keep the order of their first segment in the reply and each host's list keeps the reply's order.
 */
package io.arenadata.adbm.core.service.topology;

import ADBM.agent.AdbSegmentConfiguration;
import com.google.protobuf.Empty;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * The segments of an ADB cluster, as its dispatcher reads them from gp_segment_configuration,
 * grouped by host in the order the dispatcher lists them.
 */
@Component
@RequiredArgsConstructor
public class HostSegmentGroupProvider {
    private final AgentServiceStubProvider agentServiceStubProvider;

    /**
     * Host keys are the names exactly as the reply gives them, not shortened.
     */
    public Map<String, List<AdbSegmentConfiguration>> getHostSegmentConfigMap(AgentServerStub dispatcher) {
        return agentServiceStubProvider.apply(dispatcher.getAgentServer(),
                        stub -> stub.getAdbSegmentConfigurations(Empty.getDefaultInstance()))
                .getSegmentsList().stream()
                .collect(Collectors.groupingBy(AdbSegmentConfiguration::getHost, LinkedHashMap::new, Collectors.toList()));
    }
}
