/*
 * Creates segment data directories on the local host by filling a bash script template with the
 * requested paths and running it through BashCommandExecutor. The script echoes 0 when every mkdir
 * succeeded and the error code otherwise, so the handler treats the executor's output as a status
 * string. Exactly "0" yields a success response carrying the command text, and anything else
 * becomes a CommandExecutorException that fails the promise.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.PrepareSegmentDataDirsRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PrepareClusterSegmentsDataDirsServiceHandler extends AbstractServiceHandler<PrepareSegmentDataDirsRequest> {
    private static final Logger log = LoggerFactory.getLogger(PrepareClusterSegmentsDataDirsServiceHandler.class);

    /**
     * The script starts rc at the %d value (ERROR_CODE) and resets it to 0 only if no mkdir -p
     * with mode 0700 failed. One bad path among several still lets the rest run but reports 1, and
     * an empty path list runs no mkdir and reports 0.
     */
    private static final String COMMAND_TEMPLATE = "#!/bin/bash\n\n" +
            "function prepare() {\n" +
            "  paths=$(echo $1)\n" +
            "  un=$(whoami)\n" +
            "  rc=%d\n" +
            "\n" +
            "  failed=0\n" +
            "  for path in $paths; do\n" +
            "    mkdir -p $path -m 0700 || failed=1\n" +
            "  done\n" +
            "  if [ $failed -eq 0 ]; then rc=0; fi\n" +
            "\n  echo $rc;" +
            "\n}\n" +
            "\n" +
            "prepare \"%s\"\n";
    /**
     * Compared with the whole executor output by equals, so the output must be exactly this string
     * to count as success.
     */
    private static final String SUCCESS_RESULT = "0";
    private static final int ERROR_CODE = 1;

    private final BashCommandExecutor executor;

    public PrepareClusterSegmentsDataDirsServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                                        final BashCommandExecutor executor,
                                                        final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.executor = executor;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(final Message<PrepareSegmentDataDirsRequest> message,
                                                                       final Headers headers) {
        return () -> Future.future(promise -> {
            try {
                final PrepareSegmentDataDirsRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // escape characters that are special inside a double-quoted bash string
                final String dataDirs = String.join(" ", request.getDataDirList())
                        .replaceAll("([\\\\\"$`])", "\\\\$1");
                // For data dirs /data/p1 and /data/$x, the joined, escaped argument is /data/p1
                // /data/\$x, and the backslash stops bash from expanding $x inside the double
                // quotes around %s. The script then splits the argument on whitespace into the two
                // paths.
                final String command = String.format(COMMAND_TEMPLATE, ERROR_CODE, dataDirs);
                executor.execute(command)
                        .map(result -> {
                            if (SUCCESS_RESULT.equals(result)) {
                                return HandleResponseUtil.buildSuccessGrpcResponse(headers, command);
                            }
                            // Throwing inside map fails the mapped future, so the promise receives
                            // this exception with code 1 and the script's echoed output in its
                            // message.
                            throw new CommandExecutorException(ERROR_CODE,
                                    String.format("Failed to create segment's datadirs in current host; execution result: %s",
                                            result));
                        })
                        .onComplete(promise);
            } catch (Exception e) {
                log.error("Prepare cluster segment's datadirs failed: " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.PREPARE_SEGMENTS_DATA_DIRS;
    }
}
