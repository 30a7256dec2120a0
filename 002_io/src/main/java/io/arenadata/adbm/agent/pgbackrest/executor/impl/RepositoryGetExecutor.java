/*
 * Builds the REPO_GET pgbackrest command. It fetches one path from the repository, and the context
 * tells the process executor to write the output to a file. The shell-quoted request path is
 * appended after the repository backup prefix. The stanza and config are always passed, and set
 * and decompression options are added only when the request carries them. The context gets FILE as
 * the output type plus the request's download path, which no other executor here passes.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryGetRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgbackrestCommandOutType;
import io.arenadata.adbm.agent.pgbackrest.model.PgbackrestConstant;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.common.model.backupconfig.CompressType;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang.Validate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RepositoryGetExecutor extends AbstractPgBackRestRequestExecutor<RepositoryGetRequest> {
    public RepositoryGetExecutor(PgBackRestProcessExecutor processExecutor,
                                 PgBackRestConfigurationService configurationService,
                                 CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(RepositoryGetRequest request) {
        // Only a null request is rejected, so the stanza param and compress type are assumed
        // present by createCommand.
        Validate.notNull(request, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(RepositoryGetRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());

        // The repository prefix is already double-quoted for the shell; only the path is quoted here.
        val path = PgbackrestConstant.REPO_BACKUP.getValue() + quoteShellArgument(request.getPath());

        commandBuilder.addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("stanza", request.getStanzaParam().getStanza())
                .addPostfix(" " + path + "; echo pgBackRestCommandExitCode=$?");

        // Only null skips the set; an empty string is still passed as an argument.
        if (request.getSet() != null) {
            commandBuilder.addArgument("set", request.getSet());
        }

        // For any compress type other than NONE, decompression is turned on with that type. With
        // NONE the file is fetched as stored.
        if (!request.getCompressType().equals(CompressType.NONE)) {
            commandBuilder.addArgument("decompress", "y")
                    .addArgument("compress-type", request.getCompressType().getValue());
        }

        // FILE and the download path mark this output for a file instead of an in-memory message.
        return new PgBackRestProcessContext(request.getOperationId(),
                getCommandType(),
                request.getStanzaParam().getStanza(),
                commandBuilder.build(),
                PgbackrestCommandOutType.FILE,
                request.getDownloadPath());
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.REPO_GET;
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen). For example, it's becomes 'it'\''s'. Null or empty values are returned
     * unchanged, without quotes.
     */
    private static String quoteShellArgument(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
