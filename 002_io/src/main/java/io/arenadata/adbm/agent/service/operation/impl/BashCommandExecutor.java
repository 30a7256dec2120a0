/*
 * Executes shell commands through bash, either on a worker via FutureExecutor or in the caller's
 * thread, and collects each command's output from temporary files. execute(CommandRequest) wraps
 * run(list, timeout, ignore codes) and puts the joined output under OUT_KEY. run(String) uses no
 * time limit and no ignored codes. runCommand starts the process built by createProcessBuilder,
 * waits with or without a limit, reads and deletes both files, and then decides by exit code
 * whether to return the output or throw.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.IgnoreExitCodesParam;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.service.operation.CommandExecutor;
import io.arenadata.adbm.common.logging.MaskingConverter;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Runs shell commands with "/bin/bash -l -c", so the login profile of the agent user
 * ($MASTER_DATA_DIRECTORY, $GPHOME, ...) is seen by the command; the agent's PATH is exported again
 * after the profile, as for the pgBackRest and gpbackup processes. The result is the trimmed
 * standard output. A non-zero exit code fails with {@link CommandExecutorException} unless it is
 * listed in the request's ignoreExitCodeParam.
 */
@Component("bashCommandExecutor")
public class BashCommandExecutor implements CommandExecutor {
    private static final Logger log = LoggerFactory.getLogger(BashCommandExecutor.class);
    /**
     * Key of the output in the JsonObject answered by execute(CommandRequest); it is public so
     * callers can read the value back.
     */
    public static final String OUT_KEY = "out";

    private final FutureExecutor futureExecutor;

    public BashCommandExecutor(FutureExecutor futureExecutor) {
        this.futureExecutor = futureExecutor;
    }

    /**
     * Runs the commands of the request one after another; the first failing one fails the whole
     * request. The outputs are joined with new lines under the key "out".
     */
    @Override
    public Future<JsonObject> execute(CommandRequest commandRequest) {
        // run blocks until every command has ended, so it is passed to
        // futureExecutor.tryExecuteBlocking instead of being called directly.
        return futureExecutor.tryExecuteBlocking(() -> new JsonObject()
                .put(OUT_KEY, run(commandRequest.getCommandList(), commandRequest.getTimeoutMs(),
                        commandRequest.getIgnoreExitCodeParam())));
    }

    /**
     * Runs one command on a worker thread and completes with its trimmed standard output.
     */
    public Future<String> execute(String command) {
        return futureExecutor.tryExecuteBlocking(() -> run(command));
    }

    /**
     * Runs one command in the calling thread and returns its trimmed standard output.
     */
    public String run(String command) throws Exception {
        // -1 selects the wait without a limit in runCommand. The default IgnoreExitCodesParam has
        // an empty code list, so any non-zero exit fails.
        return run(Collections.singletonList(command), -1, IgnoreExitCodesParam.getDefaultInstance());
    }

    /**
     * Runs the commands one after another in the calling thread. A timeout of zero or less means
     * no limit; otherwise each command is killed when it runs longer than timeoutMs.
     */
    public String run(List<String> commands, int timeoutMs, IgnoreExitCodesParam ignoreExitCodes) throws Exception {
        // The first exception stops the loop, so later commands never run. An empty command list
        // gives an empty string, and outputs "a" and "b" give "a", the line separator, then "b".
        List<String> outputs = new ArrayList<>();
        for (String command : commands) {
            outputs.add(runCommand(command, timeoutMs, ignoreExitCodes));
        }
        return String.join(System.lineSeparator(), outputs);
    }

    private String runCommand(String command, int timeoutMs, IgnoreExitCodesParam ignoreExitCodes) throws Exception {
        // CONFIDENTIAL_MARKER hands this message to MaskingConverter, so the command text goes
        // through masking before it is logged.
        log.debug(MaskingConverter.CONFIDENTIAL_MARKER, "Running bash command: {}", command);
        // Output goes to files rather than pipes: a server the command starts in the background keeps
        // the output it inherited open, so a pipe would never reach its end.
        Path outFile = Files.createTempFile("adbm-bash-", ".out");
        Path errFile = Files.createTempFile("adbm-bash-", ".err");
        Process process = createProcessBuilder(command).redirectOutput(outFile.toFile()).redirectError(errFile.toFile()).start();

        int exitCode;
        if (timeoutMs > 0) {
            // waitFor returns false when the limit passes while the process is still running.
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                // Descendants are killed before bash itself, because once bash dies its children
                // are reparented and descendants() no longer finds them. They would keep running
                // and keep writing to the output files.
                process.descendants().forEach(ProcessHandle::destroyForcibly);
                process.destroyForcibly();
                // These reads only delete the temp files; their content is dropped, because the
                // timeout message carries no output.
                read(outFile);
                read(errFile);
                throw new TimeoutException(String.format("Command timed out after %d ms", timeoutMs));
            }
            // exitValue does not throw here, because waitFor returned true and so the process has
            // ended.
            exitCode = process.exitValue();
        } else {
            // No limit: a command that never ends blocks this thread for good.
            exitCode = process.waitFor();
        }

        String out = read(outFile).trim();
        String err = read(errFile).trim();
        log.debug(MaskingConverter.CONFIDENTIAL_MARKER, "Bash command finished with exit code {}: {}; output: {}; error: {}",
                exitCode, command, out, err);
        // For example, exit code 1 with ignore codes [1] returns the output as success, while exit
        // code 2 throws. The error text takes stderr, or stdout when stderr is empty.
        if (exitCode != 0 && !ignoreExitCodes.getCodesList().contains(exitCode)) {
            throw new CommandExecutorException(exitCode, err.isEmpty() ? out : err);
        }
        return out;
    }

    /**
     * "/bin/bash -l -c" for the command, with standard input from /dev/null. A login shell may
     * reset PATH from profile files, so the agent's PATH is exported again before the command.
     */
    public static ProcessBuilder createProcessBuilder(String command) {
        String fixPathCommand = "export PATH=\"" + System.getenv("PATH") + "\"; ";
        // The agent's PATH is read when each builder is made and wrapped in double quotes. For
        // example, /usr/bin:/bin gives export PATH="/usr/bin:/bin"; before the command. With input
        // from /dev/null, a command that reads stdin gets end of input at once instead of waiting.
        return new ProcessBuilder("/bin/bash", "-l", "-c", fixPathCommand + command)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
    }

    private static String read(Path file) throws IOException {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } finally {
            // The file is deleted even when reading fails, so each temp file is read at most once;
            // a second read of the same path would throw.
            Files.delete(file);
        }
    }

    @Override
    public CommandType getType() {
        // Marks this executor as the one for CommandType.BASH requests.
        return CommandType.BASH;
    }
}
