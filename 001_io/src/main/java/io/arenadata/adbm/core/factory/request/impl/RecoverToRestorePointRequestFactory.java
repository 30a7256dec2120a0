/*
 * Builds a `RecoverSegmentRequest` for one segment. Port and data directory come from the first
 * segment configuration in the context. The expected LSN and WAL file are found in the request's
 * restore-point JSON for that segment's id. A stanza is attached for every segment in the context.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto.RecoverSegmentRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class RecoverToRestorePointRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Decodes the JSON request held in the context into the recovery DTO.
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), RecoverSegmentRequest.class);
        // Takes the first segment's configuration, and an empty list throws. The stanza list below
        // still covers every segment in the context.
        val sc = requestGeneratorContext.getSegmentConfigurations().stream()
                .map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration" +
                        " for command request"));
        // `left` holds the expected LSN and `right` holds the WAL file name used below.
        val segmentRp = getDataFromRpMap(request.getRpMap(), sc.getSegmentId());
        // The ADB version is converted by matching its `toString` text against the protobuf enum
        // constant names.
        return ADBM.agent.RecoverSegmentRequest.newBuilder()
                .setHeaders(headers)
                .setPort(sc.getPort())
                .setDataDir(sc.getDataDir())
                .setTempDir(request.getTmpDir())
                .setExpectedLsn(segmentRp.getLeft())
                .setAdbVersion(ADBM.agent.RecoverSegmentRequest.AdbVersion.valueOf(request.getAdbVersion().toString()))
                .setWalFile(segmentRp.getRight())
                .addAllStanza(getStanzaList(request.getStanzaName(), request.getTimelineId(), requestGeneratorContext.getSegmentConfigurations()))
                .build();
    }

    /**
     * Tells the caller which agent gRPC method this payload is sent to.
     */
    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.RECOVER_SEGMENT;
    }

    /**
     * Reads the restore-point JSON as an object whose "segments" array holds entries with "segId",
     * "lsn" and "xlog". It returns the first entry whose segId matches, as the pair (lsn, xlog).
     * For example, looking up segment 2 returns that entry's lsn and xlog strings.
     */
    private Pair<String, String> getDataFromRpMap(String rpMap, int segmentId) {
        val gson = new Gson();
        val jsonObject = gson.fromJson(rpMap, JsonObject.class);
        val segments = jsonObject.getAsJsonArray("segments");
        for(JsonElement element : segments) {
            val segment = element.getAsJsonObject();
            val segId = segment.get("segId").getAsInt();
            if(segId == segmentId) {
                return Pair.of(segment.get("lsn").getAsString(), segment.get("xlog").getAsString());
            }
        }
        // Reached only when no entry matches the segment id; the whole restore-point map is
        // included in the message.
        throw new IllegalArgumentException(String.format("Failed to find lsn for segmentId %s in rp %s", segmentId, rpMap));
    }
}
