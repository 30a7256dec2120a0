/*
 * Builds a `GetControlDataRequest` from the first segment's configuration in the context. It sends
 * that configuration's data directory, segment id and role along with the headers.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.GetControlDataRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import lombok.val;

import org.springframework.stereotype.Component;

@Component
public class GetControlDataRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Only the first segment is used and any others are ignored. An empty segment list throws
        // `IllegalArgumentException`.
        val sc = requestGeneratorContext.getSegmentConfigurations().stream()
                .map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration" +
                        " for command request"));
        // The segment id here is read from the configuration object, not from the `Segment`
        // itself.
        return GetControlDataRequest.newBuilder()
                .setHeaders(headers)
                .setDataDir(sc.getDataDir())
                .setSegmentId(sc.getSegmentId())
                .setRole(sc.getRole())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.GET_CONTROL_DATA;
    }
}
