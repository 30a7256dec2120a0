/*
 * Brings a cluster back to a working state by chaining an SQL fault-probe request, segment status
 * waits and checks and, when mirrors were restored, a bash gprecoverseg run. recover keeps only
 * the request headers in an EmptyRequest that every step shares. executeRequest chooses one of two
 * step sequences based on isMirrorsRestored. Each step is linked with compose, so it starts only
 * after the previous one succeeds, and the first failure skips the remaining steps. That failure
 * reaches recover, which logs it and fails with a RuntimeException built from its message.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.EmptyRequest;
import ADBM.agent.RecoverClusterRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.service.operation.CheckSegmentStatusService;
import io.arenadata.adbm.agent.service.operation.RecoverClusterService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecoverClusterServiceImpl implements RecoverClusterService {
    private static final Logger log = LoggerFactory.getLogger(RecoverClusterServiceImpl.class);

    private final CheckSegmentStatusService checkSegmentStatusService;
    private final BashCommandExecutor bashCommandExecutor;
    private final SqlCommandExecutor sqlCommandExecutor;

    @Autowired
    public RecoverClusterServiceImpl(CheckSegmentStatusService checkSegmentStatusService,
                                     BashCommandExecutor bashCommandExecutor,
                                     SqlCommandExecutor sqlCommandExecutor) {
        this.checkSegmentStatusService = checkSegmentStatusService;
        this.bashCommandExecutor = bashCommandExecutor;
        this.sqlCommandExecutor = sqlCommandExecutor;
    }

    @Override
    public Future<AdbmGrpcResponse> recover(RecoverClusterRequest request) {
        // Every downstream step takes an EmptyRequest that carries only the headers, which is why
        // one is built here and reused.
        EmptyRequest emptyRequest = EmptyRequest.newBuilder()
                .setHeaders(request.getHeaders())
                .build();
        return Future.future(promise ->
                executeRequest(emptyRequest, request.getIsMirrorsRestored())
                        .onSuccess(result -> promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(emptyRequest.getHeaders(), "gprecoverseg -aF -vvv")))
                        .onFailure(o -> {
                                String message = "Failed to run recover process commands: " + o.getMessage();
                                log.error(message, o);
                                // The new exception keeps only the message. The full cause is
                                // preserved only in the log line above.
                                promise.fail(new RuntimeException(message));
                                }
                        ));
    }

    private Future<Void> executeRequest(EmptyRequest request, boolean isMirrorsRestored) {
        if (isMirrorsRestored) {
            // Mirrors restored: probe scan, wait, run gprecoverseg, check segment status, then
            // check mirror status. Each step starts only after the previous one succeeds.
            return Future.future(promise ->
                    executeGpRequestFtsProbeScan(request)
                            .compose(o -> checkSegmentStatusService.startWait(request))
                            .compose(o -> executeGpRecoverSeg(request))
                            .compose(o -> checkSegmentStatusService.checkStatus(request))
                            .compose(o -> checkSegmentStatusService.checkMirrorStatus(request))
                            .onSuccess(promise::complete)
                            .onFailure(promise::fail));
        } else {
            // Mirrors not restored: no gprecoverseg and no mirror check, only probe scan, wait and
            // segment status check.
            return executeGpRequestFtsProbeScan(request)
                    .compose(o -> checkSegmentStatusService.startWait(request))
                    .compose(o -> checkSegmentStatusService.checkStatus(request));
        }
    }

    private Future<JsonObject> executeGpRecoverSeg(EmptyRequest request) {
        return bashCommandExecutor.execute(CommandRequest.newBuilder()
                .setHeaders(request.getHeaders())
                .addCommand("gprecoverseg -aF -vvv")
                .build()).onSuccess(recoverResult -> log.debug("The command '{}' finished with success; result: {}", "gprecoverseg -aF -vvv", recoverResult))
                .onFailure(o -> {
                    String message = String.format("Failed to run '%s' command: %s", "gprecoverseg -aF -vvv", o.getMessage());
                    log.error(message, o);
                });
    }

    private Future<JsonObject> executeGpRequestFtsProbeScan(EmptyRequest request) {
        // gp_request_fts_probe_scan() asks Greenplum's fault-tolerance service to probe the
        // segments right away. This refreshes segment state before the wait and status checks that
        // follow.
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                .setHeaders(request.getHeaders())
                .addCommand("SELECT gp_request_fts_probe_scan();")
                .build());
    }

}
