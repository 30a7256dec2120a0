/*
 * Buffers cluster progress reports in a bounded queue and writes them out in batches from one
 * daemon background thread. progress() resolves the root action of the reporting child action and
 * offers the report to the queue. The worker started in the constructor waits for the first report
 * and drains the rest. It asks the subclass for entities, merges segment progress per root action,
 * and serialises the result. The JSON goes to the subclass and is saved through ActionService,
 * then the worker sleeps UPDATE_DELAY ms. Subclasses supply the entity lookup and the entity
 * update.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.camel.common.consumer.ProgressConsumer;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class AbstractClusterProgressConsumer<T> implements ProgressConsumer {
    /**
     * Bounds pending reports: once 20,000 are waiting, offer() returns false and further reports
     * are dropped until the worker drains the queue.
     */
    protected static final int QUEUE_CAPACITY = 20_000;
    /**
     * Pause in milliseconds after each batch, so reports arriving during those 5 seconds are
     * merged into the next batch.
     */
    protected static final int UPDATE_DELAY = 5000;

    protected final ActionService actionService;
    protected final ObjectMapper objectMapper;

    private final ExecutorService executorService;
    private final BlockingQueue<ActionProgress> progressQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    /**
     * Set only inside run() when the worker is interrupted, which ends the loop.
     */
    private boolean stopped;

    protected AbstractClusterProgressConsumer(ActionService actionService, ObjectMapper objectMapper, String threadName) {
        this.actionService = actionService;
        this.objectMapper = objectMapper;
        // One thread runs run() for the life of the executor; as a daemon it does not keep the JVM
        // alive.
        this.executorService = Executors.newSingleThreadExecutor(run -> {
            Thread thread = new Thread(run);
            thread.setName(threadName);
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler((th, ex) -> log.error("Got exception in " + threadName, ex));
            return thread;
        });

        // run() blocks on take() until the first progress() call, so the subclass methods are not
        // invoked before a report arrives.
        this.executorService.submit(this::run);
    }

    @Override
    public void progress(ActionEntity action, List<SegmentProgress> progressResponse, int requestCount) {
        // Reports are keyed by root action, so progress from several child actions of one root is
        // merged together.
        UUID rootId = actionService.getRootIdByChildId(action.getId());
        // offer() never blocks the caller; a full queue means this report is lost and only a
        // warning is logged.
        boolean offered = progressQueue.offer(
                new ActionProgress(rootId, ClusterProgress.builder()
                        .actionId(action.getId())
                        .segmentProgress(progressResponse)
                        .segmentCount(requestCount)
                        .build()));
        if (!offered) {
            log.warn("Progress queue is full.");
        }
    }

    protected void run() {
        while (!stopped) {
            try {
                log.trace("Thread {} woke up.", Thread.currentThread().getName());
                // take() waits for at least one report; drainTo then moves everything else queued
                // at that moment without waiting.
                ActionProgress progressHead = progressQueue.take();
                List<ActionProgress> progressBatch = new ArrayList<>();
                progressBatch.add(progressHead);
                progressQueue.drainTo(progressBatch);
                // One segment count per root action, first report wins on duplicates: two reports
                // for root R with counts 4 then 6 give R→4.
                Map<UUID, Integer> entityActionIds = progressBatch.stream()
                        .collect(Collectors.toMap(ActionProgress::rootActionId,
                                ap -> ap.clusterProgress().getSegmentCount(),
                                (cnt1, cnt2) -> cnt1));
                // The same first-wins rule picks which child action id is recorded for each root.
                Map<UUID, UUID> childActionIds = progressBatch.stream()
                        .collect(Collectors.toMap(ActionProgress::rootActionId,
                                ap -> ap.clusterProgress().getActionId(),
                                (act1, act2) -> act1));
                // The subclass may append entries to progressBatch; they are added after the two
                // maps above, so they join only the segment merge below, not the counts or child
                // ids.
                Map<UUID, T> entityActionMap = getEntityActionMap(entityActionIds.keySet(), progressBatch);
                // A null map skips this check; each root is still processed below.
                if (entityActionMap != null && entityActionMap.size() != entityActionIds.size()) {
                    log.error("Some actions don't have corresponding entity");
                }

                // Per root action: keep the most advanced progress for each segment and role
                Map<UUID, List<SegmentProgress>> segmentProgresses = progressBatch.stream()
                        .flatMap(actionProgress -> actionProgress.clusterProgress()
                                .getSegmentProgress().stream()
                                .map(segmentProgress -> new ActionSegmentProgress(actionProgress.rootActionId(), segmentProgress)))
                        .collect(Collectors.groupingBy(ActionSegmentProgress::rootActionId,
                                Collectors.collectingAndThen(
                                        Collectors.mapping(ActionSegmentProgress::segmentProgress,
                                                Collectors.groupingBy(SegmentProgress::getSegmentId,
                                                        Collectors.collectingAndThen(
                                                                Collectors.groupingBy(SegmentProgress::getRole,
                                                                        Collectors.reducing(
                                                                                SegmentProgress.builder().build(),
                                                                                BinaryOperator.maxBy(SegmentProgress.PROGRESS_COMPARATOR))),
                                                                map -> new ArrayList<>(map.values()))

                                                )),
                                        map -> map.values().stream().flatMap(Collection::stream).collect(Collectors.toList())
                                )));

                // Each (segment id, role) pair in the merged lists keeps its maximum under
                // PROGRESS_COMPARATOR, with an empty SegmentProgress as the starting value. A
                // failure for one root is logged and the remaining roots are still processed.
                segmentProgresses.forEach((actionId, progress) -> {
                    try {
                        String json = objectMapper.writeValueAsString(
                                ClusterProgress.builder()
                                        .actionId(childActionIds.get(actionId))
                                        .segmentProgress(progress)
                                        .segmentCount(entityActionIds.get(actionId))
                                        .build());
                        log.trace("Progress json: {}", json);
                        updateEntityProgress(actionId, entityActionMap, json);
                        actionService.saveActionProgress(childActionIds.get(actionId),
                                progress, entityActionIds.get(actionId));
                    } catch (Exception e) {
                        log.error("Error occurred while saving progress {}", e.getMessage(), e);
                    }
                });
                // Limits writes to at most one batch per UPDATE_DELAY; new reports queue up
                // meanwhile.
                Thread.sleep(UPDATE_DELAY);
            } catch (InterruptedException e) {
                // Interruption stops the loop and rethrows, which ends the worker task for good.
                log.error("Thread {} was interrupted.", Thread.currentThread().getName(), e);
                stopped = true;
                throw new RuntimeException(e);
            } catch (Throwable ex) {
                log.error("Error while processing cluster progress: {}", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Returns the entity for each root action id and may append stored progress to progressBatch;
     * null is tolerated by the caller.
     */
    protected abstract Map<UUID, T> getEntityActionMap(Set<UUID> entityActionIds, List<ActionProgress> progressBatch);
    /**
     * Receives the merged progress JSON for one root action.
     */
    protected abstract void updateEntityProgress(UUID actionId, Map<UUID, T> entityActionMap, String json);

    /**
     * One queued report, tagged with the root action it is merged under.
     */
    protected record ActionProgress(UUID rootActionId, ClusterProgress clusterProgress) {}
    /**
     * Flattened pair used only to group segment progress by root action.
     */
    protected record ActionSegmentProgress(UUID rootActionId, SegmentProgress segmentProgress) {}
}
