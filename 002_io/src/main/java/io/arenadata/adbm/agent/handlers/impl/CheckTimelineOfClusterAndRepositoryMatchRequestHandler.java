/*
 * Verifies that the cluster's current timeline is strictly greater than the highest timeline
 * present in the stanza's WAL archive in the pgBackRest repository. After the inherited caching
 * step, the handler lists the archive directory for the stanza and takes the largest timeline
 * encoded in the directory names, or 0 when there are none. It then reads the cluster timeline
 * from pg_controldata through bash. If the cluster timeline is greater, the success response
 * reports both numbers; otherwise an IllegalArgumentException fails the future.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CheckTimelineMatchRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryListRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryListResponse;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.PgbackrestRepositoryListService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CheckTimelineOfClusterAndRepositoryMatchRequestHandler extends AbstractServiceHandler<CheckTimelineMatchRequest> {
    private static final Logger log = LoggerFactory.getLogger(CheckTimelineOfClusterAndRepositoryMatchRequestHandler.class);

    /**
     * Archive subdirectory names are exactly 16 hex digits, such as "000000020000000A". Entries of
     * any other length or with other characters are ignored.
     */
    private static final Pattern ARCHIVE_DIR_PATTERN = Pattern.compile("^[0-9A-Fa-f]{16}$");
    /**
     * These archive paths are relative to the repository, and the stanza name fills the
     * placeholder. Which path is used is decided in getArchiveTimeline.
     */
    private static final String ARCHIVE_PATH_V6 = "archive/%s/9.4-1"; // {stanza}
    private static final String ARCHIVE_PATH_V7 = "archive/%s/12-1"; // {stanza}
    /**
     * The second placeholder takes the trimmed content of the data directory's PG_VERSION file.
     */
    private static final String ARCHIVE_PATH_ADPG = "archive/%s/%s-1"; // {stanza}, {PostgreSQL major version}
    /**
     * The timeline is the first 8 hex digits of an archive directory name. For example,
     * "000000020000000A" → "00000002" → 2.
     */
    private static final int TIMELINE_ID_LENGTH = 8;
    private static final int HEXADECIMAL = 16;

    /**
     * This text becomes the IllegalArgumentException message when the check fails.
     */
    protected static final String TIMELINE_LESS_OR_EQUAL = "Cluster timeline is not greater than archive timeline. Cluster timeline: %s, Archive timeline: %s";
    /**
     * Both values are plain numbers, so inserting them into this JSON text needs no quoting.
     */
    protected static final String TIMELINES_MESSAGE = "{\"result\": \"Cluster timeline: %s, Archive timeline: %s\"}";

    private final PgbackrestRepositoryListService pgbackrestRepositoryListService;
    private final BashCommandExecutor bashCommandExecutor;
    private final CompatibilityProperties compatibilityProperties;

    public CheckTimelineOfClusterAndRepositoryMatchRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                                                  final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                                                  final PgbackrestRepositoryListService pgbackrestRepositoryListService,
                                                                  final BashCommandExecutor bashCommandExecutor,
                                                                  final CompatibilityProperties compatibilityProperties) {
        super(publisher, cacheMessageService);
        this.pgbackrestRepositoryListService = pgbackrestRepositoryListService;
        this.bashCommandExecutor = bashCommandExecutor;
        this.compatibilityProperties = compatibilityProperties;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CheckTimelineMatchRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                CheckTimelineMatchRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                cacheIfNeeded(message, headers, Set.of(request.getStanza().getName()))
                    .compose(v -> getArchiveTimeline(request))
                    .map(archiveTimeline -> {
                        // The cluster timeline is read synchronously inside map, only after the
                        // archive listing succeeds. On any failure it is -1. The archive timeline
                        // is never below 0, since it comes from 8 hex digits or the default, so -1
                        // always takes the failure branch.
                        long clusterTimeline = getClusterTimeline(request);

                        // For example, cluster 3 against archive 2 succeeds, while cluster 2
                        // against archive 2 is rejected because the comparison is strict.
                        if (clusterTimeline > archiveTimeline) {
                            return HandleResponseUtil.buildSuccessGrpcResponse(headers,
                                    TIMELINES_MESSAGE.formatted(clusterTimeline, archiveTimeline),
                                    Collections.emptyList()
                            );
                        } else {
                            throw new IllegalArgumentException(
                                    TIMELINE_LESS_OR_EQUAL.formatted(clusterTimeline, archiveTimeline));
                        }
                    })
                    .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: {}: {}", headers, e.getMessage());
                promise.fail(e);
            }
        });
    }

    private Future<Long> getArchiveTimeline(CheckTimelineMatchRequest request) {
        // GP6 mode takes precedence over ADPG; if neither flag is set, the V7 path is used.
        // PG_VERSION is read only in ADPG mode.
        String path = compatibilityProperties.isGp6() ?
                ARCHIVE_PATH_V6.formatted(request.getStanza().getName()) : compatibilityProperties.isAdpg() ?
                ARCHIVE_PATH_ADPG.formatted(request.getStanza().getName(), getPgVersion(request)) :
                ARCHIVE_PATH_V7.formatted(request.getStanza().getName());

        // The listing request reuses the operation and timeline ids from the incoming headers, the
        // backup config id and the stanza's segment id, together with the chosen archive path.
        RepositoryListRequest repositoryListRequest = new RepositoryListRequest(
            request.getHeaders().getOperationId(),
                AgentOperation.CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH.getName(),
            new PgBackRestBackupConfig(request.getHeaders().getTimelineId(), request.getBackupConfigId(), "", false),
            new StanzaParam(request.getStanza().getName(), request.getStanza().getSegmentId()),
            path
        );

        // Only entries of type path whose names match the pattern count, and the maximum of their
        // parsed timelines is taken. An empty listing or no matching entries yields 0L.
        return pgbackrestRepositoryListService.list(repositoryListRequest)
            .map(listResult ->
                listResult.entrySet().stream()
                    .filter(entry -> entry.getValue().getType() == RepositoryListResponse.FileType.path)
                    .filter(entry -> ARCHIVE_DIR_PATTERN.matcher(entry.getKey()).matches())
                    .map(entry ->
                        Long.parseLong(entry.getKey().substring(0, TIMELINE_ID_LENGTH), HEXADECIMAL)
                    )
                    .max(Long::compareTo)
                    .orElse(0L)
            );
    }

    @SneakyThrows
    private static String getPgVersion(CheckTimelineMatchRequest request) {
        // trim drops the trailing newline, so "16\n" becomes "16" and the path becomes
        // archive/<stanza>/16-1.
        return Files.readString(Path.of(request.getStanza().getDataPath(), "PG_VERSION")).trim();
    }

    /**
     * pg_controldata output passes through grep for the TimeLineID line, and awk keeps its fourth
     * field. In "Latest checkpoint's TimeLineID: 3", the fields are Latest, checkpoint's,
     * TimeLineID: and 3.
     */
    private long getClusterTimeline(CheckTimelineMatchRequest request) {
        // the data path is single-quoted so the shell takes it literally
        String getTimelineCommand =
                "pg_controldata '%s' | grep -E \"Latest checkpoint's TimeLineID:\" | awk '{print $4}'"
                        .formatted(request.getStanza().getDataPath().replace("'", "'\\''"));
        // Empty or multi-line output makes parseLong throw, and that case, like any executor
        // failure, is logged and turned into -1.
        try {
            return Long.parseLong(bashCommandExecutor.run(getTimelineCommand));
        } catch (Exception e) {
            log.error("Couldn't determine cluster timeline: {}", e.getMessage(), e);
            return -1L;
        }
    }

    @Override
    public AgentOperation getOperation() {
        // This constant is the operation key this handler answers to, and getArchiveTimeline also
        // passes its name into the repository listing request.
        return AgentOperation.CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH;
    }
}
