/*
 * Builds an `ArchiveStatusRequest` for exactly one segment. The stanza name is derived from the
 * request prefix, the segment id and the header timeline, and the WAL file is looked up in the
 * request's map by segment id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.ArchiveStatusRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restorepoint.dto.GetArchiveStatusRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.springframework.stereotype.Component;

@Component
public class GetArchiveStatusAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), GetArchiveStatusRequest.class);
        // The request has room for only one stanza and one WAL file, so any segment count other
        // than one is rejected.
        if (requestGeneratorContext.getSegmentConfigurations().size() != 1) {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + " supports only single segment request strategies.");
        }
        // This segment id is the key for both the stanza name and the WAL file lookup below.
        val segmentId = requestGeneratorContext.getSegmentConfigurations().get(0).getSegmentId();
        return ArchiveStatusRequest.newBuilder()
                .setHeaders(headers)
                .setStanza(getStanzaName(request.getStanzaName(), segmentId, headers.getTimelineId()))
                .setWalFile(request.getWalFileMap().get(segmentId))
                .setIoTimeout(request.getIoTimeout())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.GET_ARCHIVE_STATUS;
    }
}
