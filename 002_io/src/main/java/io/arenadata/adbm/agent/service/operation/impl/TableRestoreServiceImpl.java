/*
 * Restores selected tables from segment backups in two phases. fetchData reads each stanza's port
 * from a temporary pgBackRest INI file, then locks and empties a working directory. It then walks
 * the segments in batches: each segment is restored with pgBackRest into <dir>/<stanza>/data, and
 * a throwaway postgres is started in utility mode on the stanza's port. Readiness is polled
 * through a shared circuit breaker, after which the master exports DDL and other segments export
 * table data; the instance is then killed and its data directory deleted. restoreTable later
 * replays the exported DDL and load script into a live database, and cleanupTempData removes the
 * working directory.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CleanupTempDataRequest;
import ADBM.agent.CommandRequest;
import ADBM.agent.FetchDataForRestoreRequest;
import ADBM.agent.IgnoreExitCodesParam;
import ADBM.agent.RestoreTableRequest;
import ADBM.agent.SegmentBackupInfo;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcError;
import ADBM.common.AdbmGrpcResponse;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.configuration.properties.TableProperties;
import io.arenadata.adbm.agent.dto.AwaitSegmentResult;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.factory.CircuitBreakerFactory;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryGetRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryGetResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartRestoreResponse;
import io.arenadata.adbm.agent.pgbackrest.model.AgentCommands;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.TableRestoreService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.agent.utils.TablePatternMatcher;
import io.arenadata.adbm.common.logging.MaskingConverter;
import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.circuitbreaker.OpenCircuitException;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only state besides the injected collaborators is
 * segmentReadyCircuitBreaker. Every concurrent segment chain and every fetchData call shares that
 * breaker. Everything one fetchData call produces lives in a fresh FetchDataForRestoreResult
 * rather than in fields.
 */
@Service
public class TableRestoreServiceImpl implements TableRestoreService {

    private static final Logger log = LoggerFactory.getLogger(TableRestoreServiceImpl.class);
    /**
     * Operation name sent with both pgBackRest restore passes; the repository download in
     * getFromRepository sends FETCH_DATA_FOR_RESTORE instead.
     */
    private static final String OPERATION = AgentOperation.START_BINARY_RESTORE.getName();
    /**
     * Text printed by the shell commands that end in "echo $?" when the tested condition holds;
     * awaitSegmentReady compares command output against it.
     */
    protected static final String SUCCESS_RESULT = "0";
    private static final int ERROR_CODE = 1;
    private static final String SUCCESS_MESSAGE = "Postgres on port: %s is ready. Response code: %s ";
    private static final String FAIL_MESSAGE = "Postgres on port: %s is not ready yet. Response code: %s ";
    /**
     * Filled with the port and the data directory. It is used when postmaster.pid is absent, which
     * awaitSegmentReady treats as a dead instance and reports without waiting for more probes.
     */
    public static final String POSTGRES_DEAD = "Postgres on port: %s is dead (postmaster.pid is missing in data directory %s). Terminating.";
    private static final String CIRCUIT_BREAKER_NAME = "check-segment-started-breaker";
    /**
     * Per-stanza filter file under <dir>/<stanza>/. The empty first-pass filter and the resolved
     * table filter are written to this same path, so the second overwrites the first.
     */
    protected static final String RECOVERY_FILTER_FILE_NAME = "recovery_filter.json";
    protected static final String DDL_DIR = "ddl";
    protected static final String TABLE_LIST_FILE_NAME = "tables.json";
    protected static final String DATA_DIR = "data";
    private static final String FATAL_LOG = "FATAL";
    private static final String ERROR_LOG = "ERROR";
    /**
     * Key of the JsonObject returned for a CommandRequest; startSegment searches the text under it
     * for FATAL.
     */
    protected static final String COMMAND_OUTPUT = "out";
    protected static final String TABLESPACES_DIR = "tablespaces";
    /**
     * Marker created by prepareTempDirectory. A non-empty working directory is wiped only when it
     * contains this file; otherwise fetchData refuses to use it.
     */
    protected static final String LOCK_FILENAME = ".adbmlock";
    private static final String TABLE_KEY = "table";
    private static final String RESULT_KEY = "result";
    public static final String SUCCESS = "Success";
    /**
     * Repository path of collected table metadata, with the backup name first and the file name
     * second: backup "b1" and file "f.json" give "/b1/f.json".
     */
    public static final String COLLECTED_METADATA_PATH = "/%s/%s";
    /**
     * Replaces an OpenCircuitException in a stanza result, so the response explains why readiness
     * polling ended instead of showing the breaker's own message.
     */
    protected static final String AWAIT_SEGMENT_READY_TIMEOUT_EXPIRED =
            "Await segment ready timeout expired but postgres still haven't been recovered";

    private final TableProperties tableProperties;
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;
    private final BashCommandExecutor bashCommandExecutor;
    private final PgBackRestConfigurationService pgBackRestConfigurationService;
    private final ObjectMapper objectMapper;
    /**
     * Created once per service by CircuitBreakerFactory. How often awaitSegmentReady probes again
     * and when the circuit opens depend on the options that factory applies.
     */
    private final CircuitBreaker segmentReadyCircuitBreaker;

    public TableRestoreServiceImpl(TableProperties tableProperties,
                                   FutureExecutor futureExecutor,
                                   PgBackRestClient pgBackRestClient,
                                   BashCommandExecutor bashCommandExecutor,
                                   CircuitBreakerFactory circuitBreakerFactory,
                                   PgBackRestConfigurationService pgBackRestConfigurationService,
                                   ObjectMapper objectMapper) {
        this.tableProperties = tableProperties;
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
        this.bashCommandExecutor = bashCommandExecutor;
        this.pgBackRestConfigurationService = pgBackRestConfigurationService;
        this.objectMapper = objectMapper;
        this.segmentReadyCircuitBreaker = circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME);
    }

    /**
     * Runs the export phase in a fixed order: read and validate ports, lock and empty the working
     * directory, then restore segments batch by batch. A failure in any of these steps is logged
     * and stored on res. The following map is then skipped, and otherwise turns the failure into a
     * failed response built from res, so the returned Future always succeeds. When every step
     * succeeds but a stanza recorded an exception, hasException still yields success=false with
     * per-segment errors.
     */
    @Override
    public Future<AdbmGrpcResponse> fetchData(FetchDataForRestoreRequest request) {
        // The breaker is shared across calls. Resetting it closes any circuit left open by an
        // earlier request, so this request's readiness checks are not refused at once.
        segmentReadyCircuitBreaker.reset();
        // res is captured by the failure handlers below, because on the failure path only the
        // exception, not the chained value, is available.
        final FetchDataForRestoreResult res = new FetchDataForRestoreResult(request.getHeaders().getSegmentIdsList());
        return Future.succeededFuture(res)
                .compose(result -> getStanzaPorts(request).onSuccess(result::setStanzaPorts).map(map -> {
                    // Every requested stanza must have a port before any directory is touched. A
                    // missing one fails the chain here, naming all missing stanzas.
                    validateStanzaPorts(request, map);
                    return result;
                }))
                .compose(result -> prepareTempDirectory(request.getDirectory()).map(vd -> result))
                .compose(result -> restoreTables(request, result).map(col -> result))
                .onFailure(ex -> {
                    log.error("Failed to fetch data for restore: {}", ex.getMessage());
                    res.setException(ex);
                })
                .map(result -> {
                    // Also reached when restoreTables succeeded overall, because each segment
                    // chain converts its own failure into a StanzaResult carrying the exception.
                    if (result.hasException()) {
                        return AdbmGrpcResponse.newBuilder()
                                .setHeaders(request.getHeaders())
                                .setSuccess(false)
                                .addAllError(result.getErrors())
                                .setJsonBody(Json.encode(result))
                                .build();
                    }

                    return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                            Json.encode(result),
                            Collections.emptyList());
                })
                .otherwise(ex ->
                        AdbmGrpcResponse.newBuilder()
                                .setHeaders(request.getHeaders())
                                .setSuccess(false)
                                .addAllError(res.getErrors())
                                .setJsonBody(Json.encode(res))
                                .build()
                );
    }

    /**
     * Replays one exported table into request.getDatabase(). It runs the table's DDL file, then
     * the DDL of each dependant table that has a file, all sequentially, then the table's load
     * script. Paths follow <directory>/<stanza>/<database>/ddl/<table>.sql and
     * <directory>/<stanza>/<database>/<table>.sh. A missing main DDL file throws here instead of
     * returning a failed Future. If loading fails, the table is dropped and a failed response
     * listing the DDL and drop commands is returned.
     */
    @Override
    public Future<AdbmGrpcResponse> restoreTable(RestoreTableRequest request) {
        Path root = Paths.get(request.getDirectory()).toAbsolutePath();
        Stanza stanza = request.getStanza();
        Path mainDdlFile = root
                .resolve(stanza.getName() + "/" + request.getDatabase() + "/" + DDL_DIR + "/" + request.getTableName() + ".sql")
                .toAbsolutePath();

        Path tableDataLoadDir = root.resolve(stanza.getName() + "/" + request.getDatabase()).toAbsolutePath();

        if (!Files.exists(mainDdlFile)) {
            log.error("File {} should be present", mainDdlFile);
            throw new IllegalStateException("Couldn't find data file " + mainDdlFile + " for table " + request.getTableName() +
                ". Probably you have intersecting table names after adding suffix.");
        }

        // ddlCommand only collects the text of every psql call for logging and for the response.
        // Each call is actually executed separately through ddlFuture.
        StringBuilder ddlCommand = new StringBuilder();
        ddlCommand.append(String.format("psql -d %s -f %s", shellQuote(request.getDatabase()), shellQuote(mainDdlFile.toString())))
                .append(";");

        // AtomicReference lets the forEach lambda replace the tail of the chain, since a captured
        // local cannot be reassigned. Each dependant psql starts only after the previous one has
        // succeeded.
        AtomicReference<Future<String>> ddlFuture = new AtomicReference<>(bashCommandExecutor.execute(ddlCommand.toString()));
        // The main table is filtered out so its DDL is not applied a second time when it also
        // appears in the dependant list.
        request.getDependantTablesList().stream()
                .filter(table -> !table.equals(request.getTableName()))
                .forEach(table -> {
                    Path ddlFile = root.resolve(stanza.getName() + "/" + request.getDatabase() + "/" + DDL_DIR + "/" + table + ".sql").toAbsolutePath();
                    // A dependant table without a DDL file is skipped silently and adds nothing to
                    // ddlCommand or to the chain.
                    if (Files.exists(ddlFile)) {
                        String ddlDependant = String.format("psql -d %s -f %s", shellQuote(request.getDatabase()), shellQuote(ddlFile.toString()));
                        ddlCommand.append(ddlDependant)
                                .append(";");
                        ddlFuture.set(ddlFuture.get()
                                .compose(res -> bashCommandExecutor.execute(ddlDependant)));
                    }
                });

        log.info("Loading table DDL with command {}", ddlCommand);
        // commands is handed to loadAllTableData, which appends the bash command. In the success
        // response, index 0 therefore holds the DDL text and index 1 the load command.
        List<String> commands = new ArrayList<>();
        commands.add(0, ddlCommand.toString());
        return ddlFuture.get()
                .onFailure(createEx -> log.error("Couldn't create table {}", request.getTableName(), createEx))
                .map(result -> {
                    // Only the output of the last psql in the chain reaches this check. An "ERROR"
                    // anywhere in it fails the chain before data loading starts.
                    if (result.contains(ERROR_LOG)) {
                        throw new IllegalStateException("Couldn't create table " + request.getTableName());
                    }
                    return result;
                })
                .compose(result -> {
                    // If the load script is missing, loadAllTableData throws inside this compose,
                    // so the outer chain fails and the drop-table branch below does not run.
                    Future<String> dataLoadFuture = loadAllTableData(request, tableDataLoadDir, commands);
                    return dataLoadFuture.compose(
                            loadResult -> Future.succeededFuture(
                                HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), Json.encode(Map.of(TABLE_KEY, request.getTableName())), commands)),
                            ex -> {
                                // Embedded double quotes in the table name are doubled for the SQL
                                // identifier, and the whole statement is then shell-quoted. For
                                // example, my"t becomes drop table if exists "my""t".
                                String deleteCommand = String.format("psql -d %s -Atc %s", shellQuote(request.getDatabase()),
                                        shellQuote("drop table if exists \"" + request.getTableName().replace("\"", "\"\"") + "\""));
                                // The response here is a succeeded Future that reports failure;
                                // only a failing drop command makes the returned Future itself
                                // fail.
                                return bashCommandExecutor.execute(deleteCommand)
                                        .map(deleteResult -> AdbmGrpcResponse.newBuilder()
                                                .setHeaders(request.getHeaders())
                                                .setSuccess(false)
                                                .addAllError(HandleResponseUtil.getErrors(ex, request.getHeaders().getSegmentIdsList()))
                                                .setJsonBody(Json.encode(Map.of(TABLE_KEY, request.getTableName())))
                                                .addAllCommands(HandleResponseUtil.getCommands(List.of(ddlCommand.toString(), deleteCommand.toString()), -1))
                                                .build())
                                        .onFailure(deleteEx -> log.error("Couldn't delete table {}", request.getTableName(), deleteEx));
                            }
                    );
                })
                .onFailure(loadEx -> log.error("Couldn't load table {}", request.getTableName(), loadEx));
    }

    /**
     * Resolves <stanza>/<database>/<table>.sh under the working directory, records its bash
     * command in commands and runs it. The Future carries the script output. Throws synchronously
     * when the script file is absent.
     */
    private Future<String> loadAllTableData(RestoreTableRequest request, Path tableDataLoadDir, List<String> commands) {
        Path tableLoadScript = tableDataLoadDir.resolve(request.getTableName() + ".sh");
        if (!Files.exists(tableLoadScript)) {
            log.error("File {} should be present", tableLoadScript);
            throw new IllegalStateException("Couldn't find data load file " + tableLoadScript + " for table " + request.getTableName() + ".");
        }
        String command = "bash " + shellQuote(tableLoadScript.toAbsolutePath().toString());
        commands.add(command);
        return bashCommandExecutor.execute(command);
    }

    /**
     * With skipDelete set, nothing is removed and the requested directory is echoed back.
     * Otherwise the whole directory is deleted and its absolute path is returned under the
     * "result" key.
     */
    @Override
    public Future<AdbmGrpcResponse> cleanupTempData(CleanupTempDataRequest request) {
        if (tableProperties.isSkipDelete()) {
            return Future.succeededFuture(
                    HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                            Json.encode(Map.of(RESULT_KEY, request.getDirectory())))
            );
        }

        return cleanTempDirectory(request.getDirectory())
                .map(result -> HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                        Json.encode(Map.of(RESULT_KEY, result)))
                );
    }

    /**
     * Reads the temporary pgBackRest INI for this timeline and backup config. Every section whose
     * name starts with the stanza prefix is mapped to its pg1-port value. For example, with prefix
     * "seg" and sections seg0 and seg1 holding ports 6000 and 6001, the result is {seg0=6000,
     * seg1=6001}, and sections without the prefix are ignored. An empty segment backup list, or a
     * file without sections, raises IllegalArgumentException.
     */
    private Future<Map<String, Integer>> getStanzaPorts(FetchDataForRestoreRequest request) {
        return futureExecutor.tryExecuteBlocking(() -> {
            File tempConfigFile = pgBackRestConfigurationService.getConfigFilePath(request.getHeaders().getTimelineId(), request.getBackupConfigParam().getBackupConfigId(), true).toFile();
            Configurations configurations = new Configurations();
            try {
                INIConfiguration iniConfiguration = configurations.ini(tempConfigFile);
                // The prefix is taken from the first segment backup only. A stanza with another
                // prefix gets no port and is rejected by validateStanzaPorts.
                String stanzaPrefix = request.getSegmentBackupNamesList().stream()
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Segment backup list is empty."))
                        .getStanza().getPrefix();
                Set<String> sections = iniConfiguration.getSections();
                if (sections.isEmpty()) {
                    throw new IllegalArgumentException("Couldn't find valid port data in temp pgbackrest config file at path "
                            + tempConfigFile.getAbsolutePath());
                }

                // Collectors.toMap keys are section names, which are unique within the INI file,
                // so no key collision arises here.
                return sections.stream().filter(section -> section.startsWith(stanzaPrefix))
                        .collect(Collectors.toMap(section -> section,
                                section -> iniConfiguration.getSection(section).getInt("pg1-port")));
            } catch (ConfigurationException e) {
                throw new IllegalArgumentException("Couldn't read temp pgbackrest config file at path "
                        + tempConfigFile.getAbsolutePath() + " cause: " + e.getMessage(), e);
            }
        });
    }

    /**
     * Collects every requested stanza name missing from the port map so one error names all of
     * them. For example, requested seg0, seg1 and seg2 with only seg0 mapped reports [seg1, seg2].
     */
    private static void validateStanzaPorts(FetchDataForRestoreRequest request, Map<String, Integer> map) {
        List<String> noMappedPortStanzaNames = request.getSegmentBackupNamesList().stream()
                .map(SegmentBackupInfo::getStanza)
                .map(Stanza::getName)
                .filter(stanzaName -> !map.containsKey(stanzaName))
                .collect(Collectors.toList());
        if (!noMappedPortStanzaNames.isEmpty()) {
            String errMsg = "No port mapping was found for stanza(s) ";
            log.error(errMsg + "{}", noMappedPortStanzaNames);
            throw new IllegalArgumentException(errMsg + noMappedPortStanzaNames);
        }
    }

    /**
     * Accepts a missing directory, an empty one, or one that holds the lock file; any other
     * non-empty directory is rejected so foreign files are never deleted. The rejection and a
     * wrapped IOException from the emptiness check are thrown synchronously, which fetchData's
     * compose turns into a failed chain.
     */
    private Future<String> prepareTempDirectory(String tmpDirectory) {
        Path root = Paths.get(tmpDirectory);
        try {
            Path lockFile = root.resolve(LOCK_FILENAME);
            if (Files.exists(root) && !FileUtils.isEmptyDirectory(root.toFile()) && !Files.exists(lockFile)) {
                throw new IllegalArgumentException("Temp directory " + tmpDirectory + " must be empty.");
            }

            // Clean temp directory, create it and lock file
            return cleanTempDirectory(tmpDirectory)
                    .compose(result -> futureExecutor.tryExecuteBlocking(() -> {
                        // The directory was just deleted, so createFile cannot meet an existing
                        // lock file; createDirectories also recreates missing parents.
                        Files.createDirectories(root);
                        Files.createFile(lockFile);
                        return result;
                    }));
        } catch (IOException e) {
            throw new RuntimeException("Failed to prepare temp directory " + tmpDirectory + " " + e.getMessage(), e);
        }
    }

    /**
     * Appends each inner directory to the root, stripping one leading slash so resolve treats it
     * as relative. For example, ("/tmp/r", "seg0", "data") targets /tmp/r/seg0/data. A missing
     * target is a no-op, and the Future still yields its absolute path.
     */
    private Future<String> cleanTempDirectory(String tmpDirectory, String... innerDirectories) {
        Path root = Paths.get(tmpDirectory);
        if (innerDirectories != null) {
            for (String innerDirectory : innerDirectories) {
                root = root.resolve(StringUtils.removeStart(innerDirectory, "/"));
            }
        }

        File file = root.toFile();
        log.info("Removing directory {}", root.toAbsolutePath());
        return futureExecutor.tryExecuteBlocking(() -> {
            if (file.exists()) {
                FileUtils.forceDelete(file);
            }
        }).map(vd -> file.getAbsolutePath());
    }

    /**
     * Splits the segment backups into ceil(count / processCount) batches and chains them, so a
     * batch starts only after the previous one completes; segments inside a batch run in parallel.
     * For 10 segments and processCount 4: 10/4 = 2 plus 1 for the remainder 2, giving 3 batches of
     * 4, 4 and 2 segments. A processCount of zero throws ArithmeticException from the division.
     */
    private Future<FetchDataForRestoreResult> restoreTables(FetchDataForRestoreRequest request,
                                                           FetchDataForRestoreResult result) {
        int processCount = request.getProcessCount();
        int batchCount = (request.getSegmentBackupNamesCount() / processCount)
            + ((request.getSegmentBackupNamesCount() % processCount) > 0 ? 1 : 0);

        Future<FetchDataForRestoreResult> lastFuture = Future.succeededFuture(result);
        for (int i = 0; i < batchCount; i++) {
            // Copied into an effectively final local because the lambda cannot capture the
            // changing loop variable.
            int batchIteration = i;
            // The previous batch's value is ignored; every batch writes into the same result
            // object.
            lastFuture = lastFuture
                    .compose(responses ->
                            startInParallel(
                                    request,
                                    result,
                                    batchIteration,
                                    processCount
                            )
                    );
        }

        return lastFuture;
    }

    /**
     * Writes an empty JSON array to <dir>/<stanza>/recovery_filter.json, creating the stanza
     * directory first, and returns the file's absolute path. The first restore pass in
     * prepareActualTableConfiguration passes this file to pgBackRest.
     */
    private Future<String> createSystemTablesRestoreConfiguration(String configDirectory, SegmentBackupInfo info) {
        return futureExecutor.tryExecuteBlocking(() -> {
            Path root = Paths.get(configDirectory);
            Stanza stanza = info.getStanza();
            Path path = root.resolve(stanza.getName())
                    .resolve(RECOVERY_FILTER_FILE_NAME);

            if (Files.notExists(path.getParent())) {
                try {
                    Files.createDirectories(path.getParent());
                } catch (IOException e) {
                    throw new RuntimeException("Couldn't create path " + path.getParent().toAbsolutePath(), e);
                }
            }

            writeEmptyTableList(path);
            return path.toAbsolutePath().toString();
        });
    }

    /**
     * Writes the two characters of an empty JSON array in UTF-8, creating the file if it is
     * absent.
     */
    private static void writeEmptyTableList(Path path) throws IOException {
        String emptyArray = "[]";
        Files.writeString(path, emptyArray, StandardCharsets.UTF_8, StandardOpenOption.CREATE);
    }

    /**
     * Starts one chain per segment in this batch's slice and waits for all of them. Each chain
     * gets a table filter, restores with it and starts postgres. It then waits for readiness,
     * stopping the instance and keeping the original error if that fails. Next it exports DDL or
     * data (on failure, a stop is started but not awaited), stops the instance and deletes
     * <dir>/<stanza>/data. Every chain ends in otherwise(stanzaRes), so join sees only successes
     * and failures travel inside the StanzaResult.
     */
    private Future<FetchDataForRestoreResult> startInParallel(FetchDataForRestoreRequest request,
                                                             FetchDataForRestoreResult result,
                                                             int batchIteration,
                                                             int processCount) {
        // For batchIteration 2 and processCount 4, this takes entries 8 to 11, or fewer when the
        // list ends earlier.
        List<Future> futures = request.getSegmentBackupNamesList().stream()
                .skip((long) batchIteration * processCount)
                .limit(processCount)
                .map(segmentBackupInfo -> {
                    Path root = Paths.get(request.getDirectory());
                    Stanza stanza = segmentBackupInfo.getStanza();
                    Path path = root.resolve(stanza.getName() + "/" + TABLESPACES_DIR);
                    // The tablespace directory <dir>/<stanza>/tablespaces is passed to both
                    // restore passes of this segment.
                    StanzaResult stanzaRes = new StanzaResult(stanza.getSegmentId(), path.toAbsolutePath().toString());
                    int postgresTimeLineId = segmentBackupInfo.getPostgresTimelineId();
                    return Future.succeededFuture(stanzaRes).compose(stanzaResult -> {
                                // Without collected metadata, the filter is built by a first full
                                // restore plus a catalog query. With it, the filter comes from the
                                // repository file, falling back to the first method on any
                                // failure.
                                if (!request.getIsTableMetadataCollection()) {
                                    return prepareActualTableConfiguration(request, segmentBackupInfo, stanzaResult, result, postgresTimeLineId);
                                } else {
                                    return prepareActualTableConfigurationBasedOnCollectedMetadata(request, segmentBackupInfo, stanzaResult)
                                            .recover(error -> {
                                                log.warn("Failed to restore tables by collected metadata: {}", error.getMessage());
                                                return prepareActualTableConfiguration(request, segmentBackupInfo, stanzaResult, result, postgresTimeLineId);
                                            });
                                }
                            })
                            .compose(stanzaResult -> {
                                // Same arguments as the first pass in
                                // prepareActualTableConfiguration, except the filter file, which
                                // now lists the resolved tables.
                                StartRestoreRequest requestDto = new StartRestoreRequest(
                                        request.getHeaders().getOperationId(),
                                        OPERATION,
                                        getPgBackRestBackupConfig(request),
                                        new StanzaParam(
                                                segmentBackupInfo.getStanza().getName(),
                                                segmentBackupInfo.getStanza().getSegmentId()
                                        ),
                                        segmentBackupInfo.getBackupName(),
                                        request.getRestorePointName(),
                                        postgresTimeLineId,
                                        Set.of(request.getSourceDatabase()),
                                        null,
                                        false,
                                        true,
                                        request.getProcessCount(),
                                        "m".equals(segmentBackupInfo.getStanza().getRole()),
                                        false,
                                        false,
                                        stanzaResult.getActualTableConfigurationResult(),
                                        stanzaResult.getTablespaceDirectory(),
                                        ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME,
                                        false);

                                // The response is recorded before its status is checked, so a
                                // failed restore still appears in the JSON body.
                                return startPgBackrest(requestDto).onSuccess(stanzaResult::setActualTablesPgbackrestResult)
                                        .map(startRestoreResponse -> {
                                            // A non-OK pgBackRest status becomes a segment
                                            // exception, which skips the remaining steps of this
                                            // chain.
                                            if (startRestoreResponse.getStatus() != PgBackRestExecutorStatus.OK) {
                                                throw HandleResponseUtil.getSegmentsException(List.of(startRestoreResponse));
                                            }
                                            return stanzaResult;
                                        });
                            })
                            .compose(stanzaResult ->
                                startSegment(request.getDirectory(), segmentBackupInfo, result.getStanzaPorts())
                                    .onSuccess(stanzaResult::setActualTablesStartSegmentResult)
                                    .map(startResult -> stanzaResult)
                            )
                            .compose(stanzaResult ->
                                awaitSegmentReady(request.getDirectory(), segmentBackupInfo, result.getStanzaPorts())
                                    .recover(ex -> stopSegment(request.getDirectory(), segmentBackupInfo)
                                            .compose(r -> Future.<String>failedFuture(ex), e -> Future.<String>failedFuture(ex)))
                                    .onSuccess(stanzaResult::setActualTablesAwaitSegmentResult)
                                    .map(waitResult -> stanzaResult)
                            )
                            .compose(stanzaResult ->
                                exportTable(request, result, segmentBackupInfo, stanzaResult)
                                    .onFailure(ex -> stopSegment(request.getDirectory(), segmentBackupInfo))
                                    .map(exportResult -> stanzaResult)
                            )
                            .compose(stanzaResult ->
                                stopSegment(request.getDirectory(), segmentBackupInfo)
                                    .onSuccess(stanzaResult::setActualTablesStopSegmentResult)
                                    .map(stopResult -> stanzaResult)
                            )
                            .compose(stanzaResult ->
                                cleanTempDirectory(request.getDirectory(), segmentBackupInfo.getStanza().getName(), DATA_DIR)
                                    .map(deleteResult -> stanzaResult)
                            )
                            .onFailure(th -> {
                                // Failure path of one segment. An OpenCircuitException means the
                                // breaker refused further readiness checks, so it is replaced by
                                // the timeout message. The next handler removes the stanza's data
                                // directory (a no-op if it was never created), and otherwise hands
                                // the StanzaResult on as a success.
                                if (th instanceof OpenCircuitException) {
                                    stanzaRes.setException(new IllegalStateException(AWAIT_SEGMENT_READY_TIMEOUT_EXPIRED));
                                } else {
                                    stanzaRes.setException(th);
                                }
                            })
                            .onFailure(ex -> cleanTempDirectory(request.getDirectory(), segmentBackupInfo.getStanza().getName(), DATA_DIR)
                                    .onComplete(asyncResult -> log.info("Cleaning stanza data dir on failure completed with {}", asyncResult.succeeded()))
                            )
                            .otherwise(stanzaRes);
                }).collect(Collectors.toList());

        // join waits for every future. Because each has recovered to its StanzaResult, the map
        // always runs and adds one result per segment.
        return CompositeFuture.join(futures)
                .map(compositeFuture -> {
                    compositeFuture.<StanzaResult>list().stream()
                            .filter(Objects::nonNull)
                            .forEach(result::addStanzaResult);
                    return result;
                });
    }

    /**
     * First pass, which produces the resolved table filter. It restores the segment with an empty
     * filter and starts postgres, then waits for readiness. It then runs the GET_TABLE_OIDS query,
     * which overwrites recovery_filter.json with the matching tables, and finally stops postgres.
     * Each step's output is recorded in the StanzaResult's systemTables fields. The stanza's data
     * directory is left in place for the second restore.
     */
    private Future<StanzaResult> prepareActualTableConfiguration(FetchDataForRestoreRequest request,
                                                                 SegmentBackupInfo segmentBackupInfo,
                                                                 StanzaResult stanzaRes,
                                                                 FetchDataForRestoreResult result,
                                                                 int postgresTimeLineId) {
        return Future.succeededFuture(stanzaRes)
            .compose(stanzaResult -> {
                return createSystemTablesRestoreConfiguration(request.getDirectory(), segmentBackupInfo)
                    .onSuccess(stanzaResult::setSystemTableConfigurationResult)
                    .map(systemTableFilter -> stanzaResult);
            })
            .compose(stanzaResult -> {
                StartRestoreRequest requestDto = new StartRestoreRequest(
                    request.getHeaders().getOperationId(),
                    OPERATION,
                    getPgBackRestBackupConfig(request),
                    new StanzaParam(
                        segmentBackupInfo.getStanza().getName(),
                        segmentBackupInfo.getStanza().getSegmentId()
                    ),
                    segmentBackupInfo.getBackupName(),
                    request.getRestorePointName(),
                    postgresTimeLineId,
                    Set.of(request.getSourceDatabase()),
                    null,
                    false,
                    true,
                    request.getProcessCount(),
                    "m".equals(segmentBackupInfo.getStanza().getRole()),
                    false,
                    false,
                    stanzaResult.getSystemTableConfigurationResult(),
                    stanzaResult.getTablespaceDirectory(),
                    ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME,
                    false);

                return startPgBackrest(requestDto).onSuccess(stanzaResult::setSystemTablesPgbackrestResult)
                    .map(startRestoreResponse -> {
                        if (startRestoreResponse.getStatus() != PgBackRestExecutorStatus.OK) {
                            throw HandleResponseUtil.getSegmentsException(List.of(startRestoreResponse));
                        }
                        return stanzaResult;
                    });
            })
            .compose(stanzaResult -> {
                return startSegment(request.getDirectory(), segmentBackupInfo, result.getStanzaPorts())
                    .onSuccess(stanzaResult::setSystemTablesStartSegmentResult)
                    .map(startResult -> stanzaResult);
            })
            .compose(stanzaResult -> {
                return awaitSegmentReady(request.getDirectory(), segmentBackupInfo, result.getStanzaPorts())
                    .onSuccess(stanzaResult::setSystemTablesAwaitSegmentResult)
                    .map(waitResult -> stanzaResult);
            })
            .compose(stanzaResult -> {
                // Queries the started instance, so it must follow awaitSegmentReady. On failure, a
                // stop is started without being awaited and the error propagates.
                return createTablesRestoreConfiguration(request, segmentBackupInfo, result.getStanzaPorts())
                    .onSuccess(stanzaResult::setActualTableConfigurationResult)
                    .onFailure(ex -> {
                        log.error("Failed to obtained table metadata list for stanza {}: {}",
                            segmentBackupInfo.getStanza(), ex.getMessage(), ex);
                        stopSegment(request.getDirectory(), segmentBackupInfo);
                    })
                    .map(tableFilter -> stanzaResult);
            })
            .compose(stanzaResult ->
                stopSegment(request.getDirectory(), segmentBackupInfo)
                    .onSuccess(stanzaResult::setSystemTablesStopSegmentResult)
                    .map(stopResult -> stanzaResult)
            );
    }

    /**
     * Builds the filter without starting postgres. It downloads the stanza's collected table
     * metadata from the repository and keeps only the tables matching the request's patterns plus
     * their dependants. The result is written to <dir>/<stanza>/recovery_filter.json, whose
     * absolute path is stored as the actual table configuration.
     */
    private Future<StanzaResult> prepareActualTableConfigurationBasedOnCollectedMetadata(FetchDataForRestoreRequest request,
                                                                                         SegmentBackupInfo segmentBackupInfo,
                                                                                         StanzaResult stanzaRes) {
        return Future.succeededFuture(stanzaRes)
                .compose(stanzaResult -> {
                            return getFromRepository(request, segmentBackupInfo)
                                    .compose(inputFile -> {
                                        Path outputFile = Paths.get(request.getDirectory(), segmentBackupInfo.getStanza().getName(), RECOVERY_FILTER_FILE_NAME);
                                        return filterCollectedTableMetadata(inputFile, request.getTablesList(), outputFile);
                                    })
                                    .map(filterPath -> {
                                        stanzaResult.setActualTableConfigurationResult(filterPath);
                                        return stanzaResult;
                                    });
                        }
                );
    }

    /**
     * Fetches <restorePoint>_<sourceDb>_<stanza>_table_metadata.json from /<backupName>/ in the
     * repository into <dir>/<stanza>/. The compression extension is appended unless compression is
     * NONE. For restore point rp1, database sales and stanza seg0, the base name is
     * rp1_sales_seg0_table_metadata.json. Returns the local path named by the response.
     */
    private Future<Path> getFromRepository(FetchDataForRestoreRequest request,
                                           SegmentBackupInfo segmentBackupInfo) {
        return futureExecutor.tryExecuteBlocking(() -> {
            PgBackRestBackupConfig backupConfig = new PgBackRestBackupConfig(
                    request.getHeaders().getTimelineId(),
                    request.getBackupConfigParam().getBackupConfigId(),
                    request.getBackupConfigParam().getRepoHash(),
                    false);

            CompressType compressType = CompressType.fromValue(request.getBackupConfigParam().getCompressType().name());

            String fileName = String.format("%s_%s_%s_table_metadata.json",
                    request.getRestorePointName(),
                    request.getSourceDatabase(),
                    segmentBackupInfo.getStanza().getName());

            // The extension is compressType.getValue(), so the name must match the file as stored
            // for that compression type.
            if (!compressType.equals(CompressType.NONE))
                fileName += "." + compressType.getValue();

            String repoPath = String.format(COLLECTED_METADATA_PATH, segmentBackupInfo.getBackupName(), fileName);
            Path downloadPath = Paths.get(request.getDirectory(), segmentBackupInfo.getStanza().getName());

            // A random UUID is appended to the operation id so each download carries a distinct
            // request id.
            RepositoryGetRequest getRequest = new RepositoryGetRequest(
                    request.getHeaders().getOperationId() + UUID.randomUUID(),
                    AgentOperation.FETCH_DATA_FOR_RESTORE.getName(),
                    backupConfig,
                    new StanzaParam(
                            segmentBackupInfo.getStanza().getName(),
                            segmentBackupInfo.getStanza().getSegmentId()
                    ),
                    repoPath,
                    segmentBackupInfo.getBackupName(),
                    downloadPath,
                    compressType);

            RepositoryGetResponse response = pgBackRestClient.repositoryGet(getRequest);
            Path responseFilepath = downloadPath.resolve(response.getResponseFileName());
            // On a non-OK status the message comes from the response error or, when there is none,
            // from the lines of the downloaded response file.
            if (response.getStatus() != PgBackRestExecutorStatus.OK) {
                throw new RuntimeException("Repo-get failed: " + (response.getError() != null ? response.getError().getMessage() : Files.readAllLines(responseFilepath)));
            }
            return responseFilepath;
        });
    }

    /**
     * Streams the metadata file twice: first to collect the oids of matching tables and their
     * dependants, then to copy only those tables to outputFile. An empty oid set fails with the
     * same message as the catalog method. The downloaded input is deleted after a successful
     * write.
     */
    private Future<String> filterCollectedTableMetadata(Path inputFile, List<String> tableList, Path outputFile) {
        return futureExecutor.tryExecuteBlocking(() -> {
            List<Pattern> patterns = TablePatternMatcher.buildJavaPatterns(tableList);
            Set<Long> requiredOids = collectRequiredOids(inputFile, patterns);
            if (requiredOids.isEmpty()) {
                throw new IllegalArgumentException("No tables were found by provided filter " + tableList);
            }
            filterAndWrite(inputFile, outputFile, requiredOids);
            Files.deleteIfExists(inputFile);
            return outputFile.toAbsolutePath().toString();
        });
    }

    /**
     * Expects a top-level array of database objects, each with a "tables" array of objects
     * carrying tablefqn, tableOid and dependantTableOids; all other fields and nested values are
     * skipped. A table whose name matches any pattern contributes its own oid and all dependant
     * oids, whether or not the dependants match. Returns the union across all databases.
     */
    private Set<Long> collectRequiredOids(Path inputFile, List<Pattern> patterns) throws IOException {
        Set<Long> result = new HashSet<>();
        try (JsonParser parser = objectMapper.getFactory().createParser(inputFile.toFile())) {
            if (parser.nextToken() != JsonToken.START_ARRAY) throw new IllegalStateException("Expected JSON array");
            while (parser.nextToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    // The parser stands on a field name here. The following nextToken moves to its
                    // value, which the branch then reads or skips with skipChildren.
                    final String field = parser.getCurrentName();
                    parser.nextToken();
                    if ("tables".equals(field) && parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() == JsonToken.START_OBJECT) {
                            String fqn = null;
                            Long oid = null;
                            List<Long> dependents = new ArrayList<>();
                            while (parser.nextToken() != JsonToken.END_OBJECT) {
                                String tableField = parser.getCurrentName();
                                parser.nextToken();
                                switch (tableField) {
                                    case "tablefqn":
                                        fqn = parser.getValueAsString();
                                        break;
                                    case "tableOid":
                                        oid = parser.getLongValue();
                                        break;
                                    case "dependantTableOids":
                                        if (parser.currentToken() == JsonToken.START_ARRAY) {
                                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                                dependents.add(parser.getLongValue());
                                            }
                                        }
                                        break;
                                    default:
                                        parser.skipChildren();
                                }
                            }
                            for (Pattern p : patterns) {
                                // Quotes are removed before matching, so "public"."t1" is tested
                                // as public.t1. The loop stops at the first matching pattern,
                                // since further matches would add nothing.
                                if (p.matcher(Strings.CS.remove(fqn, "\"")).matches()) {
                                    result.add(oid);
                                    result.addAll(dependents);
                                    break;
                                }
                            }
                        }
                    } else {
                        parser.skipChildren();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rewrites the array database by database, keeping dbName, dbOid and a tables array with only
     * the tables whose tableOid is in requiredOids. Each kept table is reduced to tablefqn,
     * tableOid, tablespace and relfilenode. A database with no required tables is still written
     * with an empty tables array, and a table without tableOid is dropped.
     */
    private void filterAndWrite(Path inputFile, Path outputFile, Set<Long> requiredOids) throws IOException {
        try (JsonParser parser = objectMapper.getFactory().createParser(inputFile.toFile());
             JsonGenerator generator = objectMapper.getFactory().createGenerator(outputFile.toFile(), JsonEncoding.UTF8)) {
            if (parser.nextToken() != JsonToken.START_ARRAY)
                throw new IllegalStateException("Expected JSON array");
            generator.writeStartArray();

            while (parser.nextToken() == JsonToken.START_OBJECT) {
                // Temporary holders for one DB
                String dbName = null;
                Long dbOid = null;
                List<Map<String, Object>> filteredTables = new ArrayList<>();

                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String field = parser.getCurrentName();
                    parser.nextToken();

                    if ("dbName".equals(field)) {
                        dbName = parser.getValueAsString();
                    } else if ("dbOid".equals(field)) {
                        dbOid = parser.getLongValue();
                    } else if ("tables".equals(field)) {
                        if (parser.currentToken() == JsonToken.START_ARRAY) {
                            while (parser.nextToken() == JsonToken.START_OBJECT) {
                                String tablefqn = null;
                                Long tableOid = null;
                                Long tablespace = null;
                                Long relfilenode = null;

                                while (parser.nextToken() != JsonToken.END_OBJECT) {
                                    String tf = parser.getCurrentName();
                                    parser.nextToken();
                                    switch (tf) {
                                        case "tablefqn":
                                            tablefqn = parser.getValueAsString();
                                            break;
                                        case "tableOid":
                                            tableOid = parser.getLongValue();
                                            break;
                                        case "tablespace":
                                            tablespace = parser.getLongValue();
                                            break;
                                        case "relfilenode":
                                            relfilenode = parser.getLongValue();
                                            break;
                                        default:
                                            parser.skipChildren();
                                    }
                                }

                                // Entries are collected in a HashMap, so the field order inside
                                // each written table object is not fixed.
                                if (tableOid != null && requiredOids.contains(tableOid)) {
                                    Map<String, Object> tableMap = new HashMap<>();
                                    tableMap.put("tablefqn", tablefqn);
                                    tableMap.put("tableOid", tableOid);
                                    tableMap.put("tablespace", tablespace);
                                    tableMap.put("relfilenode", relfilenode);
                                    filteredTables.add(tableMap);
                                }
                            }
                        }
                    } else {
                        parser.skipChildren();
                    }
                }

                // Dump filtered object
                generator.writeStartObject();
                generator.writeStringField("dbName", dbName);
                generator.writeNumberField("dbOid", dbOid);
                generator.writeFieldName("tables");
                generator.writeStartArray();

                for (Map<String, Object> table : filteredTables) {
                    generator.writeStartObject();
                    for (Map.Entry<String, Object> entry : table.entrySet()) {
                        // Null values match neither branch, so fields missing from the input are
                        // omitted rather than written as null.
                        if (entry.getValue() instanceof String s)
                            generator.writeStringField(entry.getKey(), s);
                        else if (entry.getValue() instanceof Long l)
                            generator.writeNumberField(entry.getKey(), l);
                    }
                    generator.writeEndObject();
                }

                generator.writeEndArray();
                generator.writeEndObject();
            }
            generator.writeEndArray();
        }
    }

    /**
     * The master (segment id -1 with role "p") dumps DDL and then reads the produced tables.json
     * into result.tables; every other segment copies table data to files. exportDataResult
     * receives the DDL command output for the master and the export directory path otherwise.
     */
    private Future<String> exportTable(FetchDataForRestoreRequest request,
                                       FetchDataForRestoreResult result,
                                       SegmentBackupInfo segmentBackupInfo,
                                       StanzaResult stanzaResult) {
        boolean isMasterSegment = segmentBackupInfo.getStanza().getSegmentId() == -1
                && segmentBackupInfo.getStanza().getRole().equals("p");
        if (isMasterSegment) {
            // readTablesFile must run after dumpDDL, which writes the file it reads. A read
            // failure is also recorded on this stanza before the chain fails.
            return dumpDDL(request, segmentBackupInfo, result.getStanzaPorts())
                    .onSuccess(stanzaResult::setExportDataResult)
                    .compose(ddlResult -> readTablesFile(request, segmentBackupInfo)
                            .onSuccess(result::setTables)
                            .onFailure(stanzaResult::setException)
                            .map(tables -> ddlResult)
                    );
        } else {
            return copyDataToFile(request, segmentBackupInfo, result.getStanzaPorts())
                    .onSuccess(stanzaResult::setExportDataResult);
        }
    }

    /**
     * Builds the config for both restore passes from the request's timeline, backup config id and
     * repo hash; getFromRepository builds the same config with the last flag false.
     */
    private PgBackRestConfig getPgBackRestBackupConfig(FetchDataForRestoreRequest request) {
        return new PgBackRestBackupConfig(
            request.getHeaders().getTimelineId(),
            request.getBackupConfigParam().getBackupConfigId(),
            request.getBackupConfigParam().getRepoHash(),
            true);
    }

    /**
     * Starts postgres in utility mode on <dir>/<stanza>/data, using the port mapped to the stanza.
     * No libraries are preloaded, commits are asynchronous, archiving is off, and pg_ctl waits up
     * to 10 seconds. PG_CTL_START_IGNORED_EXIT_CODE is listed as an ignored exit code, so the
     * output is searched for FATAL instead.
     */
    private Future<JsonObject> startSegment(String tmpDirectory, SegmentBackupInfo info, Map<String, Integer> stanzaPorts) {
        Path root = Paths.get(tmpDirectory);
        Stanza stanza = info.getStanza();
        Path path = root.resolve(stanza.getName() + "/" + DATA_DIR);
        String command =
                String.format("pg_ctl -o \"-p %d -c gp_role=utility" +
                                " -c shared_preload_libraries='' -c synchronous_commit=off" +
                                " -c archive_mode=off -c log_min_messages=debug2\" -D %s start -w -t 10",
                        stanzaPorts.get(stanza.getName()),
                        shellQuote(path.toAbsolutePath().toString())
                );
        log.info(MaskingConverter.CONFIDENTIAL_MARKER, "Starting segment {} with command {}", stanza.getSegmentId(), command);

        return bashCommandExecutor.execute(
                CommandRequest.newBuilder()
                        .addCommand(command)
                        .setIgnoreExitCodeParam(
                                IgnoreExitCodesParam.newBuilder().addCodes(AgentCommands.PG_CTL_START_IGNORED_EXIT_CODE).build()
                        )
                        .build()
        ).map(result -> {
            // A FATAL in the "out" text fails the start even when the exit code was accepted.
            if (result.getString(COMMAND_OUTPUT).contains(FATAL_LOG)) {
                throw new IllegalStateException("Failed to start postgres instance "
                        + path.toAbsolutePath() + " on port "
                        + stanzaPorts.get(stanza.getName())
                        + ":\n" + result);
            }

            return result;
        });
    }

    /**
     * Each breaker attempt first tests that <data>/postmaster.pid exists, then runs pg_isready
     * quietly against the postgres database in utility role; both commands print their exit
     * status, so success is the text "0". A missing pid file completes the attempt with a result
     * carrying the exception, which ends polling. A non-ready instance fails the attempt, leaving
     * the next probe and the opening of the circuit to the breaker.
     */
    private Future<String> awaitSegmentReady(String tmpDirectory, SegmentBackupInfo segmentBackupInfo, Map<String, Integer> stanzaPorts) {
        Path root = Paths.get(tmpDirectory);
        Stanza stanza = segmentBackupInfo.getStanza();
        Integer stanzaPort = stanzaPorts.get(stanza.getName());
        Path path = root.resolve(stanza.getName() + "/" + DATA_DIR);
        String checkPostmasterAlive = String.format("test -f %s; echo $?",
                shellQuote(path.toAbsolutePath() + "/postmaster.pid"));
        String checkSegmentReadyCommand = String.format("PGOPTIONS=\"-c gp_session_role=utility\" pg_isready -p %d -d postgres -q; echo $?",
                stanzaPort);

        return segmentReadyCircuitBreaker.<AwaitSegmentResult>execute(promise -> {
            bashCommandExecutor.execute(checkPostmasterAlive)
                    .compose(aliveResult -> {
                        // Completing the promise with a value, rather than failing it, means the
                        // breaker records a success, so a dead instance is not probed again.
                        if (!SUCCESS_RESULT.equals(aliveResult)) {
                            log.warn(String.format(POSTGRES_DEAD, stanzaPort, path));
                            CommandExecutorException execException = new CommandExecutorException(ERROR_CODE,
                                    String.format(POSTGRES_DEAD, stanzaPort, path));
                            promise.complete(AwaitSegmentResult.builder().exception(execException).build());
                            throw execException;
                        }
                        return bashCommandExecutor.execute(checkSegmentReadyCommand);
                    })
                    .map(result -> {
                        if (SUCCESS_RESULT.equals(result)) {
                            log.info(String.format(SUCCESS_MESSAGE, stanzaPort, result));
                            return AwaitSegmentResult.builder().result(SUCCESS).build();
                        }
                        log.debug(String.format(FAIL_MESSAGE, stanzaPort, result));
                        throw new CommandExecutorException(ERROR_CODE, String.format(FAIL_MESSAGE, stanzaPort, result));
                    }).onComplete(promise);
        }).compose(asr -> {
            // Unwraps the breaker's value: a carried exception becomes a failed Future, otherwise
            // the success text is returned.
            if (asr.getException() != null) {
                return Future.failedFuture(asr.getException());
            } else {
                return Future.succeededFuture(asr.getResult());
            }
        });
    }

    /**
     * Reads the postmaster PID from the first line of postmaster.pid and sends it SIGKILL via
     * pg_ctl kill. Because the steps are joined with &&, the pid file is removed and the
     * one-second sleep happens only if the kill succeeds. Removing the file matters because
     * awaitSegmentReady takes its presence as a live instance. PG_CTL_STOP_IGNORED_EXIT_CODE is
     * listed as ignored.
     */
    private Future<JsonObject> stopSegment(String tmpDirectory, SegmentBackupInfo info) {
        Path root = Paths.get(tmpDirectory);
        Stanza stanza = info.getStanza();
        Path path = root.resolve(stanza.getName() + "/" + DATA_DIR);
        String command = String.format("pg_ctl kill KILL $(awk 'NR==1 {print; exit}' %s) && rm -rf %s && sleep 1",
                shellQuote(path.toAbsolutePath() + "/postmaster.pid"),
                shellQuote(path.toAbsolutePath() + "/postmaster.pid")
        );
        return bashCommandExecutor.execute(
                CommandRequest.newBuilder()
                        .addCommand(command)
                        .setIgnoreExitCodeParam(
                                IgnoreExitCodesParam.newBuilder().addCodes(AgentCommands.PG_CTL_STOP_IGNORED_EXIT_CODE).build()
                        )
                        .build()
        );
    }

    /**
     * Runs the synchronous pgBackRest restore through futureExecutor.tryExecuteBlocking so it
     * yields a Future; callers check the response status themselves.
     */
    private Future<StartRestoreResponse> startPgBackrest(final StartRestoreRequest requestDto) {
        return futureExecutor.tryExecuteBlocking(() -> {
            return pgBackRestClient.restore(requestDto);
        });
    }

    /**
     * Runs the GET_TABLE_OIDS template against the started instance. Its arguments are the port,
     * the source database, the output path <dir>/<stanza>/recovery_filter.json and an SQL LIKE
     * condition built from the table patterns. The written file is then parsed as a list of
     * TableFilter and must have a non-empty tables list in its first entry; otherwise no table
     * matched. Returns the file's absolute path.
     */
    private Future<String> createTablesRestoreConfiguration(FetchDataForRestoreRequest request,
                                                            SegmentBackupInfo info,
                                                            Map<String, Integer> stanzaPorts) {
        String configDirectory = request.getDirectory();
        Path root = Paths.get(configDirectory);
        Stanza stanza = info.getStanza();
        Path path = root.resolve(stanza.getName())
            .resolve(RECOVERY_FILTER_FILE_NAME);

        String condition = TablePatternMatcher.buildSqlLikeCondition(request.getTablesList());
        String command = String.format(
                AgentCommands.getCommand("GET_TABLE_OIDS"),
                stanzaPorts.get(stanza.getName()),
                request.getSourceDatabase(),
                path.toAbsolutePath(),
                condition
        );
        log.debug("Trying to obtain table metadata for stanza {} with command {}",
                stanza.getName(), command);
        return bashCommandExecutor.execute(command)
            .map(result -> {
                // The command output must be exactly "0"; any other text, including extra output,
                // fails the step.
                if (!"0".equals(result)) {
                    String errMessage = "Get table oids command failed: " + result;
                    log.error(errMessage);
                    throw new CommandExecutorException(ERROR_CODE, errMessage);
                }
                return result;
            })
            .compose(result -> futureExecutor.tryExecuteBlocking(() -> {
                String tableContents = Files.readString(path, StandardCharsets.UTF_8);
                List<TableFilter> tableFilters = objectMapper.readValue(tableContents, new TypeReference<List<TableFilter>>(){});
                if (tableFilters == null ||
                    tableFilters.isEmpty() ||
                    tableFilters.get(0).getTables() == null ||
                    tableFilters.get(0).getTables().isEmpty()) {
                    throw new IllegalArgumentException("No tables were found by provided filter " + request.getTablesList());
                }
                log.info("Successfully obtained table metadata list for stanza {} and saved to {}",
                    stanza.getName(), path.toAbsolutePath());
                return path.toAbsolutePath().toString();
            }));
    }

    /**
     * On the master instance, writes table DDL into <dir>/<stanza>/<targetDb>/ddl and the table
     * list into tables.json beside it. It uses the COPY_DDL template, whose positional arguments
     * must stay in this order. Directories are named after the target database, while queries run
     * against the source database. The suffix flags are "true" only for a non-blank suffix.
     */
    private Future<String> dumpDDL(FetchDataForRestoreRequest request,
                                   SegmentBackupInfo info,
                                   Map<String, Integer> stanzaPorts) {
        String configDirectory = request.getDirectory();
        Path root = Paths.get(configDirectory);
        Stanza stanza = info.getStanza();
        Path dbPath = root.resolve(stanza.getName() + "/" + getTargetDatabase(request));
        Path ddlPath = dbPath.resolve(DDL_DIR);
        try {
            Files.createDirectories(dbPath);
            // createDirectory fails when ddl already exists; the IOException becomes a
            // RuntimeException thrown synchronously.
            Files.createDirectory(ddlPath);
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't create directory " + dbPath, ex);
        }

        Path tableFile = dbPath.resolve(TABLE_LIST_FILE_NAME).toAbsolutePath();
        String condition = TablePatternMatcher.buildSqlLikeCondition(request.getTablesList());
        String suffix = request.getSuffix();
        String command = String.format(
                AgentCommands.getCommand("COPY_DDL"),
                stanzaPorts.get(stanza.getName()),
                request.getSourceDatabase(),
                suffix, suffix, condition, tableFile,
                stanzaPorts.get(stanza.getName()),
                request.getSourceDatabase(),
                StringUtils.isNotBlank(suffix) ? "true" : "false",
                suffix, suffix, StringUtils.isNotBlank(suffix) ? "true" : "false",
                stanzaPorts.get(stanza.getName()),
                request.getSourceDatabase(),
                ddlPath.toAbsolutePath(),
                ddlPath.toAbsolutePath(),
                stanzaPorts.get(stanza.getName()),
                request.getSourceDatabase(),
                dbPath.toAbsolutePath(),
                getTargetDatabase(request),
                getTargetDatabase(request),
                root.toAbsolutePath(),
                stanza.getPrefix(),
                request.getHeaders().getTimelineId(),
                getTargetDatabase(request),
                ddlPath.toAbsolutePath(), ddlPath.toAbsolutePath(), ddlPath.toAbsolutePath(), ddlPath.toAbsolutePath()
        );
        log.debug("Trying to obtain table DDL for stanza {} with command {}",
                stanza.getName(), command);
        return bashCommandExecutor.execute(command)
                .map(result -> {
                    log.info("Successfully saved table DDL for stanza {} with result {}",
                            stanza.getName(), result);
                    return result;
                });
    }

    /**
     * Reads the tables.json that dumpDDL wrote for the target database. A missing file fails, and
     * blank content fails as no tables matched. Content is parsed as a list of maps from key to a
     * list of strings.
     */
    private Future<List<Map<String, List<String>>>> readTablesFile(FetchDataForRestoreRequest request,
                                                                   SegmentBackupInfo info) {
        Path root = Paths.get(request.getDirectory());
        Stanza stanza = info.getStanza();
        Path tableFile = root
                .resolve(stanza.getName() + "/" + getTargetDatabase(request))
                .resolve(TABLE_LIST_FILE_NAME)
                .toAbsolutePath();

        return futureExecutor.tryExecuteBlocking(() -> {
            if (!Files.exists((tableFile))) {
                log.error("File {} should be present", tableFile);
                throw new IllegalStateException("File " + tableFile + " should be present.");
            }

            log.debug("Reading table file {}", tableFile);
            String tableContents = Files.readString(tableFile, StandardCharsets.UTF_8);
            if (StringUtils.isBlank(tableContents)) {
                throw new IllegalArgumentException("No tables were found by provided filter " + request.getTablesList());
            }
            return objectMapper.readValue(tableContents, new TypeReference<List<Map<String, List<String>>>>() {
            });
        });
    }


    /**
     * Creates <dir>/<stanza>/<targetDb> and runs the COPY_DATA_TO_FILE template. Its arguments are
     * the port, the source database, the suffix twice, the condition and the suffix flag, then the
     * directory and segment id three times. The Future yields the directory path; the command
     * output is not inspected here.
     */
    private Future<String> copyDataToFile(FetchDataForRestoreRequest request,
                                          SegmentBackupInfo info,
                                          Map<String, Integer> stanzaPorts) {
        String configDirectory = request.getDirectory();
        Path root = Paths.get(configDirectory);
        Stanza stanza = info.getStanza();
        Path path = root.resolve(stanza.getName() + "/" + getTargetDatabase(request))
                .toAbsolutePath();
        try {
            Files.createDirectories(path);
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't create directory " + path, ex);
        }

        String condition = TablePatternMatcher.buildSqlLikeCondition(request.getTablesList());
        String suffix = request.getSuffix();
        String command = String.format(
                AgentCommands.getCommand("COPY_DATA_TO_FILE"),
                stanzaPorts.get(stanza.getName()),
                request.getSourceDatabase(),
                suffix, suffix,
                condition, StringUtils.isNotBlank(suffix) ? "true" : "false",
                path,
                stanza.getSegmentId(),
                path,
                stanza.getSegmentId(),
                path,
                stanza.getSegmentId()
                );
        log.debug("Trying to obtain table data for stanza {} with command {}",
                stanza.getName(), command);
        return bashCommandExecutor.execute(command)
                .map(result -> {
                    log.info("Successfully saved table data for stanza {} to {}",
                            stanza.getName(), path);
                    return path.toString();
                });
    }

    /**
     * Wraps the value in single quotes and replaces each embedded quote by closing the quote,
     * adding a double-quoted quote and reopening. For example, O'Brien becomes 'O'"'"'Brien'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }

    /**
     * Returns the target database when it is not blank, otherwise the source database. The result
     * names the export directories and is passed to the DDL template.
     */
    private static String getTargetDatabase(FetchDataForRestoreRequest request) {
        return StringUtils.isNotBlank(request.getTargetDatabase())
                ? request.getTargetDatabase()
                : request.getSourceDatabase();
    }

    // Mutable result class which wraps all fetched data
    static class FetchDataForRestoreResult {
        /**
         * One instance per fetchData call, shared by all segment chains. setTables is called from
         * the master's chain; addStanzaResult is called only from the join callback. segmentIds
         * come from the request headers, and a top-level exception is reported once for each of
         * them.
         */
        private List<Integer> segmentIds;

        /**
         * Failure outside the per-segment chains. It is kept out of the JSON body and reported
         * through getErrors.
         */
        @JsonIgnore
        private Throwable exception;

        /**
         * Stanza name to port, set from getStanzaPorts and read by every segment chain.
         */
        private Map<String, Integer> stanzaPorts;
        /**
         * Table list read from the master's tables.json; it stays null when no master stanza is in
         * the request or its export failed first.
         */
        private List<Map<String, List<String>>> tables;
        /**
         * Filled only by the join in startInParallel, in batch order.
         */
        private List<StanzaResult> stanzaResults = new ArrayList<>();

        public FetchDataForRestoreResult(List<Integer> segmentIds) {
            this.segmentIds = segmentIds;
        }

        private void addStanzaResult(StanzaResult stanzaResult) {
            stanzaResults.add(stanzaResult);
        }

        /**
         * True when the top-level exception is set or any stanza result holds one. An empty result
         * list with no exception counts as success.
         */
        private boolean hasException() {
            if (exception != null) {
                return true;
            }
            if (CollectionUtils.isEmpty(stanzaResults)) {
                return false;
            }
            return stanzaResults.stream().anyMatch(stanzaResult -> stanzaResult.getException() != null);
        }

        /**
         * The top-level failure is replicated once per segment id, then one error per failed
         * stanza is appended. For example, segmentIds [0,1] with a top-level failure and one
         * failed stanza for segment 1 give three errors.
         */
        private List<AdbmGrpcError> getErrors() {
            List<AdbmGrpcError> errors = new ArrayList<>();
            if (exception != null) {
                segmentIds.forEach(segmentId -> errors.add(
                        AdbmGrpcError.newBuilder()
                                .setSegmentId(segmentId)
                                .setMessage(exception.getMessage())
                                .build()
                        )
                );
            }

            if (stanzaResults != null) {
                stanzaResults.stream()
                        .filter(stanzaResult -> stanzaResult.getException() != null)
                        .forEach(stanzaResult -> errors.add(
                                AdbmGrpcError.newBuilder()
                                        .setSegmentId(stanzaResult.getSegmentId())
                                        .setMessage(stanzaResult.getException().getMessage())
                                        .build()
                                )
                        );
            }

            return errors;
        }

        public FetchDataForRestoreResult() {
        }

        public List<Integer> getSegmentIds() {
            return this.segmentIds;
        }

        public Throwable getException() {
            return this.exception;
        }

        public Map<String, Integer> getStanzaPorts() {
            return this.stanzaPorts;
        }

        public List<Map<String, List<String>>> getTables() {
            return this.tables;
        }

        public List<StanzaResult> getStanzaResults() {
            return this.stanzaResults;
        }

        public void setSegmentIds(final List<Integer> segmentIds) {
            this.segmentIds = segmentIds;
        }

        @JsonIgnore
        public void setException(final Throwable exception) {
            this.exception = exception;
        }

        public void setStanzaPorts(final Map<String, Integer> stanzaPorts) {
            this.stanzaPorts = stanzaPorts;
        }

        public void setTables(final List<Map<String, List<String>>> tables) {
            this.tables = tables;
        }

        public void setStanzaResults(final List<StanzaResult> stanzaResults) {
            this.stanzaResults = stanzaResults;
        }
    }

    /**
     * Per-segment record serialized into the response. The systemTables fields hold each step of
     * the first pass in prepareActualTableConfiguration, the actualTables fields the same steps of
     * the second pass, and exportDataResult the export. With collected metadata and no fallback,
     * the systemTables fields stay null.
     */
    static class StanzaResult {
        private int segmentId;
        private String tablespaceDirectory;

        /**
         * Set by the failure handler in startInParallel, or by exportTable when reading
         * tables.json fails. It is excluded from JSON and turned into an error by getErrors.
         */
        @JsonIgnore
        private Throwable exception;

        /**
         * Absolute path of the empty filter file used by the first restore.
         */
        private String systemTableConfigurationResult;
        private StartRestoreResponse systemTablesPgbackrestResult;
        private JsonObject systemTablesStartSegmentResult;
        private String systemTablesAwaitSegmentResult;
        private JsonObject systemTablesStopSegmentResult;

        /**
         * Absolute path of the resolved filter file passed to the second restore.
         */
        private String actualTableConfigurationResult;
        private StartRestoreResponse actualTablesPgbackrestResult;
        private JsonObject actualTablesStartSegmentResult;
        private String actualTablesAwaitSegmentResult;
        private JsonObject actualTablesStopSegmentResult;

        private String exportDataResult;

        public StanzaResult(int segmentId, String tablespaceDirectory) {
            this.segmentId = segmentId;
            this.tablespaceDirectory = tablespaceDirectory;
        }

        public int getSegmentId() {
            return this.segmentId;
        }

        public String getTablespaceDirectory() {
            return this.tablespaceDirectory;
        }

        public Throwable getException() {
            return this.exception;
        }

        public String getSystemTableConfigurationResult() {
            return this.systemTableConfigurationResult;
        }

        public StartRestoreResponse getSystemTablesPgbackrestResult() {
            return this.systemTablesPgbackrestResult;
        }

        public JsonObject getSystemTablesStartSegmentResult() {
            return this.systemTablesStartSegmentResult;
        }

        public String getSystemTablesAwaitSegmentResult() {
            return this.systemTablesAwaitSegmentResult;
        }

        public JsonObject getSystemTablesStopSegmentResult() {
            return this.systemTablesStopSegmentResult;
        }

        public String getActualTableConfigurationResult() {
            return this.actualTableConfigurationResult;
        }

        public StartRestoreResponse getActualTablesPgbackrestResult() {
            return this.actualTablesPgbackrestResult;
        }

        public JsonObject getActualTablesStartSegmentResult() {
            return this.actualTablesStartSegmentResult;
        }

        public String getActualTablesAwaitSegmentResult() {
            return this.actualTablesAwaitSegmentResult;
        }

        public JsonObject getActualTablesStopSegmentResult() {
            return this.actualTablesStopSegmentResult;
        }

        public String getExportDataResult() {
            return this.exportDataResult;
        }

        public void setSegmentId(final int segmentId) {
            this.segmentId = segmentId;
        }

        public void setTablespaceDirectory(final String tablespaceDirectory) {
            this.tablespaceDirectory = tablespaceDirectory;
        }

        @JsonIgnore
        public void setException(final Throwable exception) {
            this.exception = exception;
        }

        public void setSystemTableConfigurationResult(final String systemTableConfigurationResult) {
            this.systemTableConfigurationResult = systemTableConfigurationResult;
        }

        public void setSystemTablesPgbackrestResult(final StartRestoreResponse systemTablesPgbackrestResult) {
            this.systemTablesPgbackrestResult = systemTablesPgbackrestResult;
        }

        public void setSystemTablesStartSegmentResult(final JsonObject systemTablesStartSegmentResult) {
            this.systemTablesStartSegmentResult = systemTablesStartSegmentResult;
        }

        public void setSystemTablesAwaitSegmentResult(final String systemTablesAwaitSegmentResult) {
            this.systemTablesAwaitSegmentResult = systemTablesAwaitSegmentResult;
        }

        public void setSystemTablesStopSegmentResult(final JsonObject systemTablesStopSegmentResult) {
            this.systemTablesStopSegmentResult = systemTablesStopSegmentResult;
        }

        public void setActualTableConfigurationResult(final String actualTableConfigurationResult) {
            this.actualTableConfigurationResult = actualTableConfigurationResult;
        }

        public void setActualTablesPgbackrestResult(final StartRestoreResponse actualTablesPgbackrestResult) {
            this.actualTablesPgbackrestResult = actualTablesPgbackrestResult;
        }

        public void setActualTablesStartSegmentResult(final JsonObject actualTablesStartSegmentResult) {
            this.actualTablesStartSegmentResult = actualTablesStartSegmentResult;
        }

        public void setActualTablesAwaitSegmentResult(final String actualTablesAwaitSegmentResult) {
            this.actualTablesAwaitSegmentResult = actualTablesAwaitSegmentResult;
        }

        public void setActualTablesStopSegmentResult(final JsonObject actualTablesStopSegmentResult) {
            this.actualTablesStopSegmentResult = actualTablesStopSegmentResult;
        }

        public void setExportDataResult(final String exportDataResult) {
            this.exportDataResult = exportDataResult;
        }

        public StanzaResult() {
        }
    }

    /**
     * Shape of one database entry in recovery_filter.json as written by GET_TABLE_OIDS: database
     * name, oid and table maps. It is used only to check that the first entry lists at least one
     * table.
     */
    private static class TableFilter {
        private String dbName;
        private Long dbOid;
        private List<Map<String, Object>> tables;

        // Getters
        public String getDbName() {
            return dbName;
        }

        public Long getDbOid() {
            return dbOid;
        }

        public List<Map<String, Object>> getTables() {
            return tables;
        }

        // Setters
        public void setDbName(final String dbName) {
            this.dbName = dbName;
        }

        public void setDbOid(final Long dbOid) {
            this.dbOid = dbOid;
        }

        public void setTables(final List<Map<String, Object>> tables) {
            this.tables = tables;
        }

        public TableFilter() {
        }

        public TableFilter(final String dbName, final Long dbOid, final List<Map<String, Object>> tables) {
            this.dbName = dbName;
            this.dbOid = dbOid;
            this.tables = tables;
        }
    }
}
