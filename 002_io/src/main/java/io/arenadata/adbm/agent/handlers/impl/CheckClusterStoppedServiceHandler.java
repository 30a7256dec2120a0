/*
 * Checks that no PostgreSQL server is running in any of the data directories named in the request.
 * The handler fills a bash script template with the error code and the escaped, space-joined
 * directory list, then runs it through BashCommandExecutor. If the script prints "0", the result
 * becomes a success response. Any other output becomes a CommandExecutorException. Exceptions
 * thrown before the asynchronous chain starts are logged and fail the same promise, so the caller
 * sees one failed future either way.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CheckClusterStoppedRequest;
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
public class CheckClusterStoppedServiceHandler extends AbstractServiceHandler<CheckClusterStoppedRequest> {
    private static final Logger log = LoggerFactory.getLogger(CheckClusterStoppedServiceHandler.class);
    /**
     * The script takes the directory list as one argument, and the unquoted echo in $(echo $1)
     * splits it into words, each passed to find as a separate start point. With -maxdepth 1, only
     * a postgresql.conf lying directly inside a given directory is found. The script sets rc to
     * the substituted %d value when pg_ctl status output lacks "no server running". A directory
     * with no postgresql.conf adds nothing, so if none is found rc stays 0 and the check passes.
     */
    private static final String COMMAND_TEMPLATE = "#!/bin/bash\n\n" +
            "function check() {\n" +
            "  paths=$(echo $1)\n" +
            "  rc=0\n" +
            "  for config in $(find $paths -maxdepth 1 -type f -name \"postgresql.conf\"); do\n" +
            "    path=\"$(dirname \"$config\")\"\n" +
            "    # echo $(pg_ctl -D $path status)\n" +
            "    r=$(pg_ctl -D $path status | grep \"no server running\")\n" +
            "    if ! grep -q \"no server running\" <<< \"$r\"; then\n" +
            "      rc=%d;\n" +
            "    fi\n" +
            "  done\n" +
            "  echo $rc;\n" +
            "}\n\n" +
            "check \"%s\"";
    /**
     * The script echoes rc, so only output exactly equal to "0" is read as "all servers stopped".
     */
    private static final String SUCCESS_RESULT = "0";
    /**
     * This value serves as both the rc the script prints for a running server and the code carried
     * by the thrown exception.
     */
    private static final int ERROR_CODE = 1;
    private final BashCommandExecutor executor;

    public CheckClusterStoppedServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                             final BashCommandExecutor executor,
                                             final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.executor = executor;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(final Message<CheckClusterStoppedRequest> message,
                                                                       final Headers headers) {
        // The supplier defers all work until it is invoked, and each invocation builds a fresh
        // future.
        return () -> Future.future(promise -> {
            try {
                CheckClusterStoppedRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // escape the characters bash still expands inside double quotes
                String dataDirs = String.join(" ", request.getDataDirList()).replaceAll("([\\\\\"$`])", "\\\\$1");
                // For example, data dirs ["/data/p1", "/data/p2"] give the last script line check
                // "/data/p1 /data/p2", and a running server in either directory makes the script
                // print 1.
                String command = COMMAND_TEMPLATE.formatted(ERROR_CODE, dataDirs);
                executor.execute(command)
                        .map(result -> {
                            // An exception thrown inside map fails the resulting future, so an
                            // unexpected output becomes a failed promise through onComplete rather
                            // than escaping to the catch block.
                            if (SUCCESS_RESULT.equals(result)) {
                                // The success response carries the full script text as its
                                // payload.
                                return HandleResponseUtil.buildSuccessGrpcResponse(headers, command);
                            } else {
                                throw new CommandExecutorException(ERROR_CODE, "Segments on the host have not been stopped");
                            }
                        })
                        .onComplete(promise);
            } catch (Exception e) {
                // This block only catches synchronous errors, such as reading the body or
                // formatting the template, because failures of the executor's future travel
                // through onComplete instead.
                log.error("Check cluster stopped action failed: " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.CHECK_CLUSTER_STOPPED;
    }
}
