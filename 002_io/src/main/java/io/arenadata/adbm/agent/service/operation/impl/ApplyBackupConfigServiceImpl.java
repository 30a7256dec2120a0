/*
 * Applies a backup configuration and manages the cluster's archive_command. execute writes the
 * regular and temporary pgBackRest config files and a symlink on a worker thread, then creates and
 * checks a stanza for every primary-role stanza, in that order. Each step starts only after the
 * one before it succeeds, and any failure fails the whole result. casArchiveCommand reads the
 * current archive_command through SQL and compares it with the requested one, rewritten into a
 * wrapper call when archive monitoring is on. It runs gpconfig only when the two differ and
 * reports whether a change was made.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.CASArchiveCommand;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.FeatureName;

import io.arenadata.adbm.agent.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CheckStanzaRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CreateStanzaRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CheckStanzaResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CreateStanzaResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.ApplyBackupConfigService;
import io.arenadata.adbm.agent.utils.ArchiveCommandComparatorUtil;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ApplyBackupConfigServiceImpl implements ApplyBackupConfigService {
    private static final Logger log = LoggerFactory.getLogger(ApplyBackupConfigServiceImpl.class);
    /**
     * Splits a command line into tokens: either a double-quoted run that may hold
     * backslash-escaped characters, kept with its quotes, or any run of non-whitespace characters.
     */
    private static final Pattern ARCHIVE_COMMAND_PATTERN = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|\\S+");
    private static final String OPERATION = AgentOperation.APPLY_CONFIG.getName();

    private final FutureExecutor futureExecutor;
    private final PgBackRestProperties pgBackRestProperties;
    private final PgBackRestClient pgBackRestClient;
    private final PgBackRestConfigurationService pgBackRestConfigurationService;
    private final BashCommandExecutor bashCommandExecutor;
    private final SqlCommandExecutor sqlCommandExecutor;

    @Override
    public Future<AdbmGrpcResponse> execute(ApplyBackupConfigRequest request) {
        // Collects descriptions of the files and link created locally, so the success response can
        // list them with the pgBackRest commands. The list is filled in the blocking step and read
        // only in onSuccess, which runs later in the same chain.
        List<String> commandsOnDispatcher = new ArrayList<>();
        // The file writes go through tryExecuteBlocking so filesystem work stays off the event
        // loop. The second createBackupConfigFile call, with true, produces the temporary config
        // file.
        return Future.<AdbmGrpcResponse>future(promise -> futureExecutor.tryExecuteBlocking(() -> {
                    String configFile = pgBackRestConfigurationService.createBackupConfigFile(request);
                    commandsOnDispatcher.add(String.format("create pgbackrest config: %s", configFile));
                    String tempConfigFile = pgBackRestConfigurationService.createBackupConfigFile(request, true);
                    commandsOnDispatcher.add(String.format("create pgbackrest config: %s", tempConfigFile));
                    // The link is keyed by the timeline id and the backup config id from the
                    // request.
                    String symLink = pgBackRestConfigurationService
                            .createLinkToConfig(request.getHeaders().getTimelineId(), request
                                    .getBackupConfigParam().getBackupConfigId());
                    commandsOnDispatcher.add(String.format("create symbolic link to pgbackrest config: %s", symLink));
                })
                .compose(ar -> createStanza(request))
                .compose(createStanzaResponses -> HandleResponseUtil
                        .processResponses(createStanzaResponses, PgBackRestCommandType.CREATE_STANZA.getCommand()))
                .compose(ar -> checkStanza(request))
                .compose(checkStanzaResponses -> HandleResponseUtil
                        .processResponses(checkStanzaResponses, PgBackRestCommandType.CHECK_STANZA.getCommand()))
                .onSuccess(commands -> promise.complete(HandleResponseUtil
                        .buildSuccessGrpcResponseWithCommands(request.getHeaders(), commands, commandsOnDispatcher)))
                .onFailure(error -> {
                    // The error is logged and then passed to the promise unchanged, so callers see
                    // the original failure.
                    log.error("ApplyBackupConfig action failed: " + error.getMessage(), error);
                    promise.fail(error);
                }));
    }

    @Override
    public Future<AdbmGrpcResponse> casArchiveCommand(CASArchiveCommand casArchiveCommand) {
        // With ARCHIVE_MONITORING_ENABLED in the header feature flags, the requested command is
        // rewritten so that it calls the wrapper. Otherwise it is applied as given.
        final String archiveCommand;
        if (casArchiveCommand.getHeaders().getFeatureFlagsList().contains(FeatureName.ARCHIVE_MONITORING_ENABLED)) {
            archiveCommand = prepareArchiveCommand(casArchiveCommand.getArchiveCommand());
        } else {
            archiveCommand = casArchiveCommand.getArchiveCommand();
        }
        // Records the commands that were run, for the response. It starts with the SELECT, and the
        // gpconfig call is added only if it runs.
        List<String> commands = new ArrayList<>();
        commands.add("select paramvalue " +
                "from gp_toolkit.gp_param_setting('archive_command') " +
                "where paramsegment = -1;");
        // Reads the archive_command setting, keeping only the row whose paramsegment is -1.
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                        .setHeaders(casArchiveCommand.getHeaders())
                        .addCommand("select paramvalue " +
                                "from gp_toolkit.gp_param_setting('archive_command') " +
                                "where paramsegment = -1;")
                        .setType(CommandType.SQL)
                        .build())
                .map(sqlResult -> {
                    // rows is treated as an array of arrays of JSON objects. Any paramvalue found
                    // is taken, and an empty result fails the future with IllegalStateException.
                    String currentArchiveCommand = sqlResult.getJsonArray("rows").stream()
                            .flatMap(row -> ((JsonArray) row).stream())
                            .map(row -> (JsonObject) row)
                            .map(row -> row.getString("paramvalue"))
                            .findAny()
                            .orElseThrow(() -> new IllegalStateException("The result of executing the select command is empty"));
                    // The comparison is done by ArchiveCommandComparatorUtil rather than plain
                    // string equality.
                    return ArchiveCommandComparatorUtil.checkEquals(currentArchiveCommand, archiveCommand);
                })
                .compose(archiveCommandSame -> {
                    // Writes the setting only when it differs, so repeating the same request is a
                    // no-op that reports no change.
                    if (!archiveCommandSame) {
                        // The value is wrapped in single quotes inside a double-quoted shell
                        // argument, and yes is piped in to answer gpconfig prompts. For example,
                        // a"b becomes -v "'a\"b'".
                        String setArchiveCommand = "yes | gpconfig -c archive_command -v \"'%s'\" --skipvalidation"
                                .formatted(escapeForDoubleQuotes(archiveCommand));
                        commands.add(setArchiveCommand);
                        // The result is mapped back to false so the response reports
                        // archive_command_changed as true. A failed gpconfig fails the whole
                        // future.
                        return bashCommandExecutor.execute(setArchiveCommand)
                                .map(result -> archiveCommandSame);
                    } else {
                        return Future.succeededFuture(archiveCommandSame);
                    }
                })
                .map(archiveCommandSame -> HandleResponseUtil
                        .buildSuccessGrpcResponseWithCommands(casArchiveCommand.getHeaders(),
                                Json.encode(Map.of("archive_command_changed", !archiveCommandSame)),
                                HandleResponseUtil.getCommands(commands, -1)));
    }

    /**
     * Rebuilds an archive_command as a call to the configured wrapper, keeping only the option
     * tokens and their values. For example, pgbackrest --config cfg.conf --stanza=seg0
     * archive-push %p is tokenized, pgbackrest, archive-push and %p are skipped, --config has no =
     * so cfg.conf is copied with it, and --stanza=seg0 is copied alone. The result is wrapper
     * --wal-name %p --config cfg.conf --stanza=seg0. Any other positional token that does not
     * follow an option is dropped.
     */
    protected String prepareArchiveCommand(String originalArchiveCommand) {
        List<String> tokens = new ArrayList<>();
        var m = ARCHIVE_COMMAND_PATTERN.matcher(originalArchiveCommand);
        while (m.find()) {
            tokens.add(m.group());
        }

        // The wrapper receives the WAL path through the %p placeholder, which PostgreSQL
        // substitutes when it runs archive_command.
        var wrappedArchiveCommand = new StringBuilder(pgBackRestProperties.getArchiveWrapper()).append(" --wal-name %p"); // + wal path from callback
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            if (!skipToken(token)) {
                // Checking for "-" also covers tokens that start with "--".
                if (token.startsWith("--") || token.startsWith("-")) { // just copy option names
                    wrappedArchiveCommand.append(" ").append(token);
                    // A following token is taken as the value only if the option has no = and that
                    // token is neither another option nor a skipped token. i is advanced so the
                    // value is not looked at twice.
                    if (!token.contains("=")
                            && i + 1 < tokens.size()
                            && !tokens.get(i + 1).startsWith("-")
                            && !skipToken(tokens.get(i + 1))) {
                        // there is no = in option, so next token should be option value. Just copy it
                        wrappedArchiveCommand.append(" ").append(tokens.get(i + 1));
                        i++;
                    }
                }
            }
        }
        return wrappedArchiveCommand.toString();
    }

    /**
     * Backslash-escapes the four characters that stay special inside a double-quoted shell string
     * (\, ", $ and the backtick). For example, a$b becomes a\$b.
     */
    private static String escapeForDoubleQuotes(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '"' || c == '$' || c == '`') {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    /**
     * Drops PGOPTIONS= environment assignments, the pgbackrest program name, the archive-push
     * subcommand and the %p placeholder, because the wrapper prefix already supplies the program
     * and the WAL path.
     */
    private boolean skipToken(String token) {
        return token.startsWith("PGOPTIONS=") || token.equals("pgbackrest") || token.equals("archive-push") || token.equals("%p");
    }

    /**
     * Only stanzas whose role is exactly "p" get a create request, each on its own blocking task.
     * If there are none, the join succeeds with an empty list.
     */
    private Future<List<CreateStanzaResponse>> createStanza(ApplyBackupConfigRequest request) {
        // join waits for every request to finish and fails if any of them failed, so no request is
        // left running when the chain moves on.
        return CompositeFuture.join(request.getStanzaList()
                        .stream()
                        .filter(stanza -> "p".equals(stanza.getRole()))
                        .map(stanza -> {
                            CreateStanzaRequest createStanzaRequest = new CreateStanzaRequest(
                                    request.getHeaders().getOperationId(),
                                    OPERATION,
                                    new PgBackRestBackupConfig(
                                            request.getHeaders().getTimelineId(),
                                            request.getBackupConfigParam().getBackupConfigId(),
                                            request.getBackupConfigParam().getRepoHash(),
                                            false),
                                    new StanzaParam(stanza.getName(), stanza.getSegmentId())
                            );
                            return futureExecutor.<CreateStanzaResponse>tryExecuteBlocking(() ->
                                    pgBackRestClient.createStanza(createStanzaRequest));
                        })
                        .collect(Collectors.toList()))
                .map(futureList -> futureList.<CreateStanzaResponse>list()
                        .stream()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()));
    }

    /**
     * Mirrors createStanza with the same "p" filter and config arguments, but issues check
     * requests.
     */
    private Future<List<CheckStanzaResponse>> checkStanza(ApplyBackupConfigRequest request) {
        return CompositeFuture.join(request.getStanzaList()
                        .stream()
                        .filter(stanza -> "p".equals(stanza.getRole()))
                        .map(stanza -> {
                            CheckStanzaRequest checkStanzaRequest = new CheckStanzaRequest(
                                    request.getHeaders().getOperationId(),
                                    OPERATION,
                                    new PgBackRestBackupConfig(
                                            request.getHeaders().getTimelineId(),
                                            request.getBackupConfigParam().getBackupConfigId(),
                                            request.getBackupConfigParam().getRepoHash(),
                                            false),
                                    new StanzaParam(stanza.getName(), stanza.getSegmentId())
                            );
                            return futureExecutor.<CheckStanzaResponse>tryExecuteBlocking(() ->
                                    pgBackRestClient.checkStanza(checkStanzaRequest));
                        })
                        .collect(Collectors.toList()))
                .map(futureList -> futureList.<CheckStanzaResponse>list()
                        .stream()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()));
    }

    public ApplyBackupConfigServiceImpl(final FutureExecutor futureExecutor,
                                        final PgBackRestProperties pgBackRestProperties,
                                        final PgBackRestClient pgBackRestClient,
                                        final PgBackRestConfigurationService pgBackRestConfigurationService,
                                        final BashCommandExecutor bashCommandExecutor,
                                        final SqlCommandExecutor sqlCommandExecutor) {
        this.futureExecutor = futureExecutor;
        this.pgBackRestProperties = pgBackRestProperties;
        this.pgBackRestClient = pgBackRestClient;
        this.pgBackRestConfigurationService = pgBackRestConfigurationService;
        this.bashCommandExecutor = bashCommandExecutor;
        this.sqlCommandExecutor = sqlCommandExecutor;
    }

}
