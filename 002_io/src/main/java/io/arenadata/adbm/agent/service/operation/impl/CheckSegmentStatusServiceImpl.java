/*
 * Checks Greenplum segment state by running count queries on gp_segment_configuration through
 * SqlCommandExecutor. count() builds a one-command SQL request with the caller's headers and reads
 * the "cnt" value of the first row. The public methods turn that count into a boolean, or into a
 * failure when it is above zero. startWait and checkMirrorStatus run their check through one
 * shared circuit breaker, which counts the failures and repeats the check according to its
 * options.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.EmptyRequest;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.factory.CircuitBreakerFactory;
import io.arenadata.adbm.agent.service.operation.CheckSegmentStatusService;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Segment status from gp_segment_configuration on the master. Waits poll with the
 * await-segment-ready circuit breaker settings (delay, max retries, timeout).
 */
@Service
public class CheckSegmentStatusServiceImpl implements CheckSegmentStatusService {
    private static final Logger log = LoggerFactory.getLogger(CheckSegmentStatusServiceImpl.class);
    private static final String COUNT_KEY = "cnt";
    /**
     * In gp_segment_configuration, content -1 marks the master rows. So role 'm' with content <>
     * -1 selects segment mirrors, and role 'm' with content = -1 selects the standby master.
     * Status 'u' means up and mode 's' means synchronized.
     */
    private static final String COUNT_MIRRORS =
            "select count(*) as cnt from gp_segment_configuration where role = 'm' and content <> -1;";
    private static final String COUNT_STANDBY =
            "select count(*) as cnt from gp_segment_configuration where role = 'm' and content = -1;";
    private static final String COUNT_DOWN_PRIMARIES =
            "select count(*) as cnt from gp_segment_configuration where role = 'p' and status <> 'u';";
    private static final String COUNT_NOT_SYNCED_MIRRORS =
            "select count(*) as cnt from gp_segment_configuration where role = 'm' and content <> -1 "
                    + "and (status <> 'u' or mode <> 's');";

    private final SqlCommandExecutor sqlCommandExecutor;
    private final CircuitBreaker circuitBreaker;

    public CheckSegmentStatusServiceImpl(SqlCommandExecutor sqlCommandExecutor,
                                         CircuitBreakerFactory circuitBreakerFactory) {
        this.sqlCommandExecutor = sqlCommandExecutor;
        // startWait and checkMirrorStatus share this one breaker, so failures of both count toward
        // the same breaker state.
        this.circuitBreaker = circuitBreakerFactory.createCircuitBreaker("check-segment-status");
    }

    @Override
    public Future<Boolean> isMirrorPresent() {
        // Zero mirror rows means the cluster has no segment mirrors, giving false.
        return count(EmptyRequest.getDefaultInstance(), COUNT_MIRRORS).map(count -> count > 0);
    }

    @Override
    public Future<Boolean> isStandbyPresent() {
        return count(EmptyRequest.getDefaultInstance(), COUNT_STANDBY).map(count -> count > 0);
    }

    /**
     * Waits until every primary segment is up again.
     */
    @Override
    public Future<Void> startWait(EmptyRequest request) {
        // Each breaker attempt runs checkStatus again. A count above zero completes the promise
        // with a failure, which the breaker counts.
        return circuitBreaker.execute(promise -> checkStatus(request).onComplete(promise));
    }

    /**
     * Fails when any primary segment is not up.
     */
    @Override
    public Future<Void> checkStatus(EmptyRequest request) {
        return count(request, COUNT_DOWN_PRIMARIES)
                .map(count -> {
                    if (count > 0) {
                        // Throwing inside map fails the returned Future. For example, count 2
                        // gives "2 primary segment(s) are not up".
                        throw new CommandExecutorException(1, count + " primary segment(s) are not up");
                    }
                    log.debug("All primary segments are up");
                    return null;
                });
    }

    /**
     * Waits until every mirror segment is up and synchronized.
     */
    @Override
    public Future<Void> checkMirrorStatus(EmptyRequest request) {
        // Same pattern as startWait, but the mirror check is written inline, because no separate
        // one-shot method exists for mirrors.
        return circuitBreaker.execute(promise -> count(request, COUNT_NOT_SYNCED_MIRRORS)
                .<Void>map(count -> {
                    if (count > 0) {
                        throw new CommandExecutorException(1, count + " mirror segment(s) are not up and synchronized");
                    }
                    log.debug("All mirror segments are up and synchronized");
                    return null;
                })
                .onComplete(promise));
    }

    private Future<Long> count(EmptyRequest request, String query) {
        // The SQL result holds, under ROWS_KEY, an array of row arrays. The rows are flattened and
        // the "cnt" of the first row is used; a result with no rows gives 0.
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                        .setHeaders(request.getHeaders())
                        .setType(CommandType.SQL)
                        .addCommand(query)
                        .build())
                .map(result -> result.getJsonArray(SqlCommandExecutor.ROWS_KEY).stream()
                        .flatMap(rows -> ((JsonArray) rows).stream())
                        .map(row -> ((JsonObject) row).getLong(COUNT_KEY))
                        .findFirst()
                        .orElse(0L));
    }
}
