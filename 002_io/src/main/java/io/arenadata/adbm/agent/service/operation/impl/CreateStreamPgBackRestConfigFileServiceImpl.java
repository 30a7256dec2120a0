/*
 * Creates a pgBackRest stream config file and a link to it for one stream id, then runs pgBackRest
 * info against that stream configuration and builds the gRPC response from the info result plus
 * the list of created items. The two steps run on blocking workers one after the other through
 * compose, so info only runs after the file and link calls have returned. A failure in either step
 * is logged and fails the returned future.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestStreamConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.CreateStreamPgBackRestConfigFileService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateStreamPgBackRestConfigFileServiceImpl implements CreateStreamPgBackRestConfigFileService {
    private static final Logger log = LoggerFactory.getLogger(CreateStreamPgBackRestConfigFileServiceImpl.class);
    private final PgBackRestConfigurationService configService;
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;

    /**
     * Sent with the info request and also used when the info response is turned into the gRPC
     * response.
     */
    private static final String OPERATION = AgentOperation.CREATE_STREAM_PGBACKREST_CONFIG_FILE.getName();

    @Override
    public Future<AdbmGrpcResponse> execute(CreateStreamConfigFileRequest request) {
        List<String> commands = new ArrayList<>();
        // File writing and link creation share one blocking task; an exception while writing the
        // file skips both the link and the info call.
        return Future.<AdbmGrpcResponse>future(promise -> futureExecutor.tryExecuteBlocking(() -> {
                    log.debug("Starting creating pgbackrest_stream.conf file for streamId: {}, with creating symbolic link to file",
                            request.getStreamId());

                    String configFile = configService.createStreamConfigFile(request.getBackupConfigRequest(), request.getStreamId());
                    commands.add(String.format("create pgbackrest config: %s", configFile));

                    String symLink = configService.createLinkToStreamConfig(request.getStreamId());
                    commands.add(String.format("create symbolic link to pgbackrest config: %s", symLink));
                })
                        .compose(v -> getPgBackRestInfo(
                                new GetBackupInfoRequest(request.getHeaders().getOperationId(), OPERATION,
                                        new PgBackRestStreamConfig(request.getStreamId()),
                                        request.getStanzaPrefix())))
                        .map(response -> HandleResponseUtil.processResponseWithResult(response, OPERATION, request.getHeaders(), commands))
                .onSuccess(promise::complete)
                .onFailure(error -> {
                    log.error("Create pgbackrest_stream.conf file action failed: " + error.getMessage(), error);
                    promise.fail(error);
                }));
    }

    /**
     * Runs the pgBackRest client call on a blocking worker and returns its response as a future.
     */
    private Future<GetBackupInfoResponse> getPgBackRestInfo(GetBackupInfoRequest getBackupInfoRequest) {
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.info(getBackupInfoRequest));
    }

    public CreateStreamPgBackRestConfigFileServiceImpl(final PgBackRestConfigurationService configService,
                                                       final FutureExecutor futureExecutor, final PgBackRestClient pgBackRestClient) {
        this.configService = configService;
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
    }
}
