/*
 * Builds the request that is sent to an agent. `create` makes one random UUID and collects the
 * context's segment ids into a set. It then builds the common `Headers` and hands them to the
 * subclass's `createRequest` to build the payload. Finally it wraps the payload in an
 * `AgentRequest` that carries the same UUID, gRPC method, target server and segment set. The
 * protected helpers turn `Segment` configurations into `Stanza` or `GetBackupInfoStanza` messages,
 * all named by `getStanzaName`, so every subclass names a segment's stanza the same way. The class
 * keeps no state between calls.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.GetBackupInfoStanza;
import ADBM.agent.Stanza;
import ADBM.common.FeatureName;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.factory.request.AgentRequestFactory;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.val;

public abstract class AbstractAgentRequestFactory implements AgentRequestFactory {
    /**
     * Last path element of the data path that `getTempStanza` builds under the temporary
     * directory.
     */
    private static final String DATA_DIR = "data";

    @Override
    public AgentRequest create(CreateAgentRequestContext requestGeneratorContext) {
        // One UUID serves as both the header id and the `AgentRequest` id, so an agent reply can
        // be matched to the request that produced it.
        val requestUUID = UUID.randomUUID();
        // A set collapses duplicate segment ids, and its iteration order need not follow the order
        // of the segment list.
        val segmentIds = requestGeneratorContext.getSegmentConfigurations().stream()
                .map(Segment::getSegmentId)
                .collect(Collectors.toSet());

        // The headers are built before `createRequest` runs, so subclasses can read values such as
        // the timeline id from them rather than from the context.
        val headers = Headers.newBuilder()
                .setId(requestUUID.toString())
                .setTarget(requestGeneratorContext.getAgentServer())
                .setOperationId(requestGeneratorContext.getActionId().toString())
                .setClusterId(requestGeneratorContext.getClusterId())
                .setTimelineId(requestGeneratorContext.getTimelineId())
                .setReplyTo(requestGeneratorContext.getReplyTo())
                .addAllSegmentIds(segmentIds)
                .addAllFeatureFlags(getFeatureFlags(requestGeneratorContext))
                .build();
        // The target server and segment set given here are the same values written into the
        // headers above.
        return new AgentRequest(requestUUID,
                requestGeneratorContext.getGrpcMethod(),
                createRequest(headers, requestGeneratorContext),
                requestGeneratorContext.getAgentServer(),
                segmentIds);
    }

    /**
     * A null flag collection becomes an empty list. Each flag is mapped to `FeatureName` by its
     * constant name, so a name with no matching constant throws `IllegalArgumentException` from
     * `valueOf`.
     */
    private static List<FeatureName> getFeatureFlags(CreateAgentRequestContext requestGeneratorContext) {
        if (requestGeneratorContext.getFeatureFlags() == null) {
            return List.of();
        }
        return requestGeneratorContext.getFeatureFlags().stream()
                .map(f -> FeatureName.valueOf(f.name()))
                .collect(Collectors.toList());
    }

    /**
     * Builds one stanza per segment, in list order, using each segment's own data directory and
     * port.
     */
    protected Iterable<Stanza> getStanzaList(final String stanzaPrefix,
                                             final Integer timelineId,
                                             final List<Segment> segmentConfigurations) {
        return segmentConfigurations.stream()
                .map(sc -> getStanza(stanzaPrefix, timelineId, sc))
                .collect(Collectors.toList());
    }

    /**
     * Ports are handed out one after another in list order. For example, `portBase` 6000 with
     * three segments gives 6000, 6001 and 6002. The `AtomicInteger` serves as a counter that the
     * lambda can change.
     */
    protected Iterable<Stanza> getTempStanzaList(final String stanzaPrefix,
                                                 final Integer timelineId,
                                                 final List<Segment> segmentConfigurations,
                                                 final int portBase,
                                                 final String tmpDirectory) {
        val port = new AtomicInteger(portBase);
        return segmentConfigurations.stream()
                .map(sc -> getTempStanza(stanzaPrefix, timelineId, sc, port.getAndIncrement(), tmpDirectory))
                .collect(Collectors.toList());
    }

    /**
     * Every stanza in the list carries the same `backupConfigParameter`.
     */
    protected Iterable<GetBackupInfoStanza> getGetBackupInfoStanzaList(final String stanzaPrefix,
                                                                       final Integer timelineId,
                                                                       final List<Segment> segmentConfigurations,
                                                                       BackupConfigParameter backupConfigParameter) {
        return segmentConfigurations.stream()
                .map(sc -> createGetBackupInfoStanza(stanzaPrefix, timelineId, sc, backupConfigParameter))
                .collect(Collectors.toList());
    }

    protected Stanza getStanza(final String stanzaPrefix,
                               final Integer timelineId,
                               final Segment segment) {

        return Stanza.newBuilder()
                .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
                .setDataPath(segment.getConfiguration().getDataDir())
                .setPort(segment.getConfiguration().getPort())
                .setSegmentId(segment.getSegmentId())
                .setRole(segment.getConfiguration().getRole())
                .setPrefix(stanzaPrefix)
                .build();
    }

    /**
     * Port and data path come from the arguments rather than from the segment. For example, tmp
     * dir "/tmp/r", prefix "st", segment 3 and timeline 2 give the data path "/tmp/r/st3-2/data".
     */
    protected Stanza getTempStanza(final String stanzaPrefix,
                                   final Integer timelineId,
                                   final Segment segment,
                                   final int port,
                                   final String tempDataDir) {

        return Stanza.newBuilder()
                .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
                .setDataPath(tempDataDir + "/" + getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId) + "/" + DATA_DIR)
                .setPort(port)
                .setSegmentId(segment.getSegmentId())
                .setRole(segment.getConfiguration().getRole())
                .setPrefix(stanzaPrefix)
                .build();
    }

    /**
     * Takes the same fields as `getStanza` and adds the backup configuration parameter.
     */
    protected GetBackupInfoStanza createGetBackupInfoStanza(final String stanzaPrefix,
                                                            final Integer timelineId,
                                                            final Segment segment,
                                                            BackupConfigParameter backupConfigParameter) {

        return GetBackupInfoStanza.newBuilder()
                .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
                .setDataPath(segment.getConfiguration().getDataDir())
                .setPort(segment.getConfiguration().getPort())
                .setSegmentId(segment.getSegmentId())
                .setRole(segment.getConfiguration().getRole())
                .setPrefix(stanzaPrefix)
                .setBackupConfigParam(backupConfigParameter)
                .build();
    }

    /**
     * Subclass hook that receives the finished headers and returns the protobuf payload placed in
     * the `AgentRequest`.
     */
    protected abstract Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext);

    /**
     * The prefix is joined to the segment id with no separator; for example, "st", 3 and 2 give
     * "st3-2". Because the timeline parameter is an `int`, callers that pass a null `Integer` fail
     * on unboxing with `NullPointerException`.
     */
    protected String getStanzaName(final String stanzaPrefix,
                                   int segmentId,
                                   int timelineId) {
        return stanzaPrefix + segmentId + "-" + timelineId;
    }
}
