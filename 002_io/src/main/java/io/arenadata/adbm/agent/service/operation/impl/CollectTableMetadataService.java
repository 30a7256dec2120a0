/*
 * Collects per-database table metadata by running a shell command for each requested database,
 * pushes each resulting JSON file to the pgBackRest repository, and then deletes the local file.
 * When the first segment id is -1 the master path also streams a summary file: one JsonGenerator
 * is opened, every database appends an object listing its entries of type "table", and the closed
 * file is published through the gRPC file upload publisher and then deleted. Other segments only
 * collect and push. Databases are handled strictly one after another because each step is composed
 * onto the previous future, which also keeps the generator writes in order. Blocking file and
 * client work runs through FutureExecutor.tryExecuteBlocking.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CollectTableMetadataRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.dto.FileInfo;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.grpc.AdbmGrpcFileUploadPublisher;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryPushRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryPushResponse;
import io.arenadata.adbm.agent.pgbackrest.model.AgentCommands;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableRunnable;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.vertx.core.Future;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CollectTableMetadataService {
    private static final Logger log = LoggerFactory.getLogger(CollectTableMetadataService.class);
    /**
     * Only per-table entries whose "type" equals this value are copied into the summary; all other
     * entries are dropped.
     */
    private static final String COLLECTED_TYPE = "table";
    /**
     * Filled in order with restore point, database and stanza name, so "rp1", "db1", "seg0" gives
     * "rp1_db1_seg0_table_metadata.json".
     */
    public static final String TABLE_METADATA_FILE_TEMPLATE = "%s_%s_%s_table_metadata.json";
    private static final String SUMMARY_METADATA_FILE_TEMPLATE = "%s_table_metadata.json";
    /**
     * Relative directory passed to the upload publisher; it also prefixes the file path reported
     * in the master response.
     */
    private static final String UPLOAD_DIR = "table_restore";

    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;
    private final ObjectMapper objectMapper;
    private final AdbmGrpcFileUploadPublisher fileUploadPublisher;

    public CollectTableMetadataService(BashCommandExecutor bashCommandExecutor,
                                       FutureExecutor futureExecutor, PgBackRestClient pgBackRestClient,
                                       ObjectMapper objectMapper, AdbmGrpcFileUploadPublisher fileUploadPublisher) {
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
        this.objectMapper = objectMapper;
        this.fileUploadPublisher = fileUploadPublisher;
    }

    public Future<AdbmGrpcResponse> execute(CollectTableMetadataRequest request) {
        Path basePath = Paths.get(request.getDirectory());
        // Only the first segment id is inspected, and the value -1 selects the master branch that
        // builds and uploads a summary.
        boolean isMaster = request.getHeaders().getSegmentIds(0) == -1;

        if (isMaster) {
            Path summaryMetadataPath = basePath.resolve(
                String.format(SUMMARY_METADATA_FILE_TEMPLATE, request.getRestorePointName()));

            // The order is required: the directory must exist before the summary file is opened,
            // the closing bracket is written only after every database has appended its object,
            // and only then is the complete file published.
            return futureExecutor.tryExecuteBlocking((ThrowableSupplier<Path>) () -> Files.createDirectories(basePath))
                .compose(v -> futureExecutor.tryExecuteBlocking(
                    (ThrowableSupplier<JsonGenerator>) () -> createGenerator(summaryMetadataPath)))
                .compose(generator -> collectTableMetadata(request, basePath, generator)
                    .compose(v -> futureExecutor.tryExecuteBlocking(() -> {
                        // Closing writes the outer array end and flushes, so the file handed to
                        // buildResponse is a complete JSON array.
                        closeGenerator(generator);
                        return null;
                    }).mapEmpty()))
                .compose(v -> buildResponse(summaryMetadataPath, request.getHeaders()))
                .onComplete(result -> futureExecutor.tryExecuteBlocking(() -> {
                    try {
                        Files.deleteIfExists(summaryMetadataPath);
                    } catch (Exception e) {
                        log.error("Failed to delete summary metadata file {}", summaryMetadataPath, e);
                    }
                    return null;
                }).mapEmpty())
                .onSuccess(response -> log.info("Successfully collected table metadata for databases: {}",
                    request.getDatabasesList()))
                .onFailure(error -> log.error("Failed to get tables metadata: {}",
                    error.getMessage()));
        } else {
            // Segment path: no generator is passed, so no summary is written and the response
            // names only the command, not a file.
            return futureExecutor.tryExecuteBlocking((ThrowableSupplier<Path>) () -> Files.createDirectories(basePath))
                .compose(v -> collectTableMetadata(request, basePath, null))
                .map(v -> HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                    List.of("GET_GROUPED_TABLE_OIDS")));
        }
    }

    /**
     * Builds a sequential chain from an already-succeeded future, so a database starts only after
     * the previous one has been collected, pushed and summarised. compose skips later steps once a
     * step fails, so the first failure stops the remaining databases. An empty list returns the
     * succeeded future at once, which on the master yields a summary of "[]".
     */
    private Future<Void> collectTableMetadata(CollectTableMetadataRequest request,
                                              Path basePath,
                                              JsonGenerator generator) {
        Future<Void> future = Future.succeededFuture();
        for (String dbName : request.getDatabasesList()) {
            future = future.compose(v ->
                collectTableMetadataForDatabase(request, dbName, basePath)
                    .compose(metadataFile ->
                        pushToRepository(request, metadataFile)
                            .compose(r -> {
                                if (generator != null) {
                                    return appendTableSummaries(metadataFile, dbName, generator);
                                }

                                return Future.succeededFuture();
                            })
                            .eventually(x -> futureExecutor.tryExecuteBlocking(() -> {
                                Files.deleteIfExists(Paths.get(metadataFile));
                                return null;
                            })))
            );
        }

        return future;
    }

    private Future<String> collectTableMetadataForDatabase(CollectTableMetadataRequest request, String dbName, Path basePath) {
        // The output file sits in the request directory, e.g. "/tmp/m" with restore point "rp1",
        // database "db1" and stanza "seg0" gives "/tmp/m/rp1_db1_seg0_table_metadata.json".
        String metadataFile = basePath.resolve(
            String.format(TABLE_METADATA_FILE_TEMPLATE,
                request.getRestorePointName(),
                dbName,
                request.getStanza().getName())).toString();

        // The template is filled positionally with the stanza port, the quoted database name and
        // the quoted output path; the executor result is expected to be the command's exit status
        // as a string.
        String command = String.format(AgentCommands.getCommand("GET_GROUPED_TABLE_OIDS"),
                request.getStanza().getPort(),
                shellQuote(dbName),
                shellQuote(metadataFile));

        return bashCommandExecutor.execute(command)
                .map(result -> {
                    // Any result other than "0" is a failure; throwing inside map fails the future
                    // with code 1 and the raw result in the message.
                    if (!"0".equals(result)) {
                        String errMessage = "Get table oids command failed: " + result;
                        log.error(errMessage);
                        throw new CommandExecutorException(1, errMessage);
                    }
                    return metadataFile;
                })
                .onSuccess(result -> log.debug("Successfully collected metadata for database {}", dbName));
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into close-quote, escaped
     * quote, reopen, so the shell reads it as one literal word: it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Builds a pgBackRest push of one metadata file; the request id joins the operation id with a
     * random UUID, so every database's push gets a distinct id within one operation.
     */
    private Future<Void> pushToRepository(CollectTableMetadataRequest request, String metadataFile) {
        PgBackRestBackupConfig backupConfig = new PgBackRestBackupConfig(
            request.getHeaders().getTimelineId(),
            request.getBackupConfigParam().getBackupConfigId(),
            request.getBackupConfigParam().getRepoHash(),
            false
        );

        RepositoryPushRequest pushRequest = new RepositoryPushRequest(
            request.getHeaders().getOperationId() + UUID.randomUUID(),
            AgentOperation.COLLECT_TABLE_METADATA.getName(),
            backupConfig,
            new StanzaParam(request.getStanza().getName(), request.getStanza().getSegmentId()),
            metadataFile,
            request.getBackupName(),
            CompressType.fromValue(request.getBackupConfigParam().getCompressType().name()),
            request.getBackupConfigParam().getCompressionLevel()
        );

        return futureExecutor.tryExecuteBlocking(
                (ThrowableSupplier<RepositoryPushResponse>) () -> pgBackRestClient.repositoryPush(pushRequest))
            .compose(response -> {
                if (response.getStatus() == PgBackRestExecutorStatus.OK) {
                    log.debug("Repository push successful for {}", metadataFile);
                    return Future.succeededFuture();
                }
                // Uses the error's message when an error is present and its message is non-empty;
                // otherwise it falls back to the response's own message.
                String errorMsg = response.getError() != null && !response.getError().getMessage().isEmpty() ?
                    response.getError().getMessage() : response.getMessage();
                return Future.failedFuture(errorMsg);
            });
    }

    /**
     * Streams the per-database file, which must be a top-level array of objects, some holding a
     * "tables" array, and writes one {"dbName": ..., "tables": [...]} object to the shared
     * generator, with {"tablefqn": ...} for each qualifying entry. Unrecognised fields are passed
     * to skipChildren so nested values don't derail the token loops. It runs as a blocking task
     * because it reads the file.
     */
    private Future<Void> appendTableSummaries(String metadataFile, String dbName, JsonGenerator generator) {
        return futureExecutor.tryExecuteBlocking((ThrowableRunnable) () -> {
            try (JsonParser parser = objectMapper.getFactory().createParser(Paths.get(metadataFile).toFile())) {
                // A non-array top level fails the task before anything is written to the generator
                // for this database.
                if (parser.nextToken() != JsonToken.START_ARRAY) {
                    throw new IllegalStateException("Expected JSON array in " + metadataFile);
                }

                generator.writeStartObject();
                generator.writeStringField("dbName", dbName);
                generator.writeArrayFieldStart("tables");

                // Stops at the first token that does not open an object, normally the array's
                // closing bracket.
                while (parser.nextToken() == JsonToken.START_OBJECT) {
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String field = parser.getCurrentName();
                        // Moves from the field name to its value; the check below and skipChildren
                        // both need the parser positioned on the value.
                        parser.nextToken();

                        if ("tables".equals(field) && parser.currentToken() == JsonToken.START_ARRAY) {
                            while (parser.nextToken() == JsonToken.START_OBJECT) {
                                String type = null;
                                String tablefqn = null;

                                while (parser.nextToken() != JsonToken.END_OBJECT) {
                                    String tableField = parser.getCurrentName();
                                    parser.nextToken();

                                    switch (tableField) {
                                        case "type":
                                            type = parser.getValueAsString();
                                            break;
                                        case "tablefqn":
                                            tablefqn = parser.getValueAsString();
                                            break;
                                        default:
                                            parser.skipChildren();
                                    }
                                }

                                // Both conditions must hold: {"type":"view","tablefqn":"s.v"} is
                                // dropped, and so is {"type":"table"} with no tablefqn.
                                if (COLLECTED_TYPE.equals(type) && tablefqn != null) {
                                    generator.writeStartObject();
                                    generator.writeStringField("tablefqn", tablefqn);
                                    generator.writeEndObject();
                                }
                            }
                        } else {
                            parser.skipChildren();
                        }
                    }
                }

                generator.writeEndArray();
                generator.writeEndObject();
            }
        });
    }

    /**
     * Creates or truncates the summary file and writes the opening bracket at once; closeGenerator
     * writes the matching end, and with Jackson's default settings closing the generator also
     * closes the underlying stream.
     */
    private JsonGenerator createGenerator(Path path) throws IOException {
        JsonGenerator generator = objectMapper.getFactory().createGenerator(
            new BufferedOutputStream(Files.newOutputStream(path, StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE))
        );
        generator.writeStartArray();
        return generator;
    }

    private void closeGenerator(JsonGenerator generator) throws IOException {
        generator.writeEndArray();
        generator.flush();
        generator.close();
    }

    private Future<AdbmGrpcResponse> buildResponse(Path resultFilePath, Headers headers) {
        // Keeps only the file name, so "/data/x/rp1_table_metadata.json" is reported as
        // "table_restore/rp1_table_metadata.json". The response is built first but returned only
        // after the upload publish succeeds.
        Path uploadPath = Paths.get(UPLOAD_DIR).resolve(resultFilePath.getFileName());
        AdbmGrpcResponse adbmResponse = HandleResponseUtil.buildSuccessGrpcResponse(
            headers, "{\"file\": \"" + uploadPath + "\"}", List.of("GET_GROUPED_TABLE_OIDS"));

        return fileUploadPublisher.publish(FileInfo.builder()
                .filePath(resultFilePath.toString())
                .uploadDirectory(UPLOAD_DIR)
                .headers(headers)
                .build())
            .map(v -> adbmResponse);
    }
}
