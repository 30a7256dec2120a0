/*
 * Verifies pgBackRest backups named in a request, only while this Spring lifecycle bean is
 * started. Backup sets are grouped by stanza name, each group runs as one task on a cached thread
 * pool held by `ExecutorServiceWrapper`, and the group results are flattened into one list. If any
 * verify response is not OK, a segments exception fails the future. Otherwise the non-null verify
 * results are returned under this host's name, read from instance metadata. `start` and `stop`
 * atomically flip the running flag and create or close the pool.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.VerifyBackupRequest;
import ADBM.agent.VerifyBackupSet;
import ADBM.common.AdbmGrpcResponse;

import com.google.common.base.Suppliers;
import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.response.VerifyBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.service.operation.VerifyBackupService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.response.VerifyBackupResultResponse;
import io.arenadata.adbm.common.utils.CompletableFutureExt;
import io.arenadata.adbm.common.utils.ExecutorServiceWrapper;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;

@Slf4j
@RequiredArgsConstructor
@Component("verifyBackupService")
public class VerifyBackupServiceImpl implements VerifyBackupService, SmartLifecycle {
    private final ApplicationInfoManager applicationInfoManager;
    private final PgBackRestClient pgBackRestClient;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final ExecutorServiceWrapper executorWrapper = new ExecutorServiceWrapper(10);
    /**
     * Memoized, so the metadata lookup happens once, on the first successful response, and the
     * same name is reused afterwards.
     */
    private final Supplier<String> segmentHostName = Suppliers.memoize(this::createSegmentHostName);
    private final static String OPERATION = AgentOperation.VERIFY_BACKUP.getName();

    @Override
    public Future<AdbmGrpcResponse> execute(VerifyBackupRequest request) {
        // Before `start` or after `stop` the pool does not exist, so requests are rejected up
        // front.
        if (!isRunning()) {
            return Future.failedFuture("Verify backup operation is not available");
        }
        return Future.fromCompletionStage(startVerify(request))
                .map(responses -> buildResponse(request, responses));
    }

    private AdbmGrpcResponse buildResponse(VerifyBackupRequest request, List<VerifyBackupResponse> responses) {
        // With no responses, `allMatch` is true and a success with an empty result list is
        // returned.
        boolean isAllResponsesSuccess = responses.stream().allMatch(r -> r.getStatus() == PgBackRestExecutorStatus.OK);
        if (!isAllResponsesSuccess) {
            // Throwing inside the caller's `map` turns into a failed future carrying the segments
            // exception.
            throw HandleResponseUtil.getSegmentsException(responses);
        }
        VerifyBackupResultResponse verifyBackupResponse = new VerifyBackupResultResponse(
                segmentHostName.get(),
                responses.stream()
                        .map(VerifyBackupResponse::getVerifyBackupResult)
                        .filter(Objects::nonNull)
                        .toList());
        return HandleResponseUtil.buildSuccessGrpcResponseWithCommands(request.getHeaders(),
                JsonObject.mapFrom(verifyBackupResponse).encode(),
                HandleResponseUtil.getCommands(responses));
    }

    // Для каждого stanza запускаем verifyBackup для всех backup из списка
    // Группы (по stanza) обрабатываются параллельно, внутри группы проверки идут последовательно
    private CompletableFuture<List<VerifyBackupResponse>> startVerify(final VerifyBackupRequest request) {
        // For sets with stanzas A, A and B, two tasks are submitted: one runs both A sets, the
        // other runs B. The stanza groups come from a hash map, so the flattened order follows
        // group iteration rather than request order.
        return CompletableFutureExt.flatAllOf(request.getVerifyBackupSetList().stream()
                .collect(Collectors.groupingBy(VerifyBackupSet::getStanzaName, Collectors.toList()))
                .values().stream()
                .map(verifyBackupSets -> CompletableFuture.supplyAsync(
                        () -> getStanzaResults(request, verifyBackupSets), executorWrapper.get()))
                .toList());
    }

    /**
     * Makes one blocking client verify call per backup name in each set. Each call uses that set's
     * own timeline, backup config and segment id.
     */
    private List<VerifyBackupResponse> getStanzaResults(VerifyBackupRequest request, List<VerifyBackupSet> verifyBackupSets) {
        return verifyBackupSets.stream()
                .flatMap(verifyBackupSet -> verifyBackupSet.getBackupNameList().stream()
                        .map(backupName -> new io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyBackupRequest(
                                request.getHeaders().getOperationId(),
                                OPERATION,
                                new PgBackRestBackupConfig(verifyBackupSet.getTimelineId(),
                                        verifyBackupSet.getBackupConfigParam().getBackupConfigId(),
                                        verifyBackupSet.getBackupConfigParam().getRepoHash(),
                                        false),
                                new StanzaParam(
                                        verifyBackupSet.getStanzaName(),
                                        verifyBackupSet.getSegmentId()),
                                backupName))
                        .map(pgBackRestClient::verify))
                .toList();
    }

    private String createSegmentHostName() {
        return applicationInfoManager.getInfo().getMetadata().get(InstanceMetadataType.HOST_NAME.getValue());
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void start() {
        // `compareAndSet` makes a repeated `start` a no-op, so the pool is created only on the
        // transition to running.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        executorWrapper.init(
                () -> Executors.newCachedThreadPool(new ExecutorServiceWrapper.NamedThreadFactory("backup-verifier")));
    }

    @Override
    public void stop() {
        // Only a running instance closes the pool; a second `stop` does nothing.
        if (!running.compareAndSet(true, false)) {
            return;
        }
        executorWrapper.close();
    }
}
