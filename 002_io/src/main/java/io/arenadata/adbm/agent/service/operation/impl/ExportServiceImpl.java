/*
 * Runs a database export as a shell command built by PgDumpCommandUtil, and deletes exported files
 * by path. Both operations run through bashCommandExecutor. delete validates and normalizes the
 * path first and only then runs rm -rf on it.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.DeleteExportFileRequest;
import ADBM.agent.ExportRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.service.operation.ExportService;
import io.arenadata.adbm.agent.utils.PgDumpCommandUtil;
import io.vertx.core.Future;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ExportServiceImpl implements ExportService {
    private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);
    private static final String ROOT_PATH = "/";

    private final BashCommandExecutor bashCommandExecutor;

    @Override
    public Future<AdbmGrpcResponse> execute(final ExportRequest request) {
        // Database and export names are both checked before the command is built, so blank input
        // never reaches the shell.
        if (StringUtils.isBlank(request.getDatabase())) {
            return Future.failedFuture(new IllegalArgumentException("Database name must not be blank"));
        }
        if (StringUtils.isBlank(request.getName())) {
            return Future.failedFuture(new IllegalArgumentException("Export name must not be blank"));
        }

        final String command;
        // A RuntimeException from the builder becomes a failed future instead of escaping the
        // method.
        try {
            command = PgDumpCommandUtil.buildCommand(request);
        } catch (RuntimeException e) {
            return Future.failedFuture(e);
        }

        // Command output is ignored; the response reports success whenever the command's future
        // succeeds.
        return bashCommandExecutor.execute(command)
            .map(output -> AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(request.getHeaders())
                .build());
    }

    @Override
    public Future<Void> delete(final DeleteExportFileRequest request) {
        final String path = request.getPath();
        // First check on the raw string: it must be non-blank, start with "/", and not be just "/"
        // once surrounding spaces are trimmed.
        if (StringUtils.isBlank(path) || !path.startsWith(ROOT_PATH) || ROOT_PATH.equals(path.trim())) {
            return Future.failedFuture(new IllegalArgumentException("Export file path must be an absolute non-root path"));
        }

        final Path normalized;
        try {
            // Normalizing removes . and .. segments; e.g. "/tmp/a/../b" becomes "/tmp/b", and
            // "/tmp/.." becomes "/", which the next check rejects because it has zero name
            // elements.
            normalized = Paths.get(path).normalize();
        } catch (InvalidPathException e) {
            return Future.failedFuture(new IllegalArgumentException("Export file path must be an absolute non-root path"));
        }
        if (!normalized.isAbsolute() || normalized.getNameCount() == 0) {
            return Future.failedFuture(new IllegalArgumentException("Export file path must be an absolute non-root path"));
        }

        // The normalized path is quoted, so spaces or quotes in it stay one argument to rm.
        final String command = "rm -rf " + shellQuote(normalized.toString());
        log.info("Deleting export file: {}", normalized);
        return bashCommandExecutor.execute(command).mapEmpty();
    }

    private static String shellQuote(final String value) {
        // Each ' is closed, escaped and reopened as '\'', e.g. /tmp/it's becomes '/tmp/it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public ExportServiceImpl(final BashCommandExecutor bashCommandExecutor) {
        this.bashCommandExecutor = bashCommandExecutor;
    }
}
