/*
 * Starts backup commands as bash processes whose stdout and stderr go to files created by
 * ProcessFileService. After a restart it finds running commands again by matching OS command
 * lines, and it turns finished output into a result. Callers start or recover a process, poll
 * isProcessFinished, and then call getProcessResult, which waits for the exit-code marker in the
 * output file and parses it. removeProcessFiles deletes both files at the end. A process may carry
 * a null handle, which isProcessFinished treats as already ended.
 */
package io.arenadata.adbm.agent.gpbackup.process.impl;

import io.arenadata.adbm.agent.configuration.AppConfiguration;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessFileInfo;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessResult;
import io.arenadata.adbm.agent.gpbackup.model.GpbackupProcess;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessService;
import io.arenadata.adbm.agent.pgbackrest.process.ProcessFileService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GpbackupProcessServiceImpl implements GpbackupProcessService {
    /**
     * Parent pid written to the log when the OS reports no parent.
     */
    private static final long ROOT_PROCESS_PARENT_PID = -1;

    private final ProcessFileService processFileService;
    /**
     * Seconds that getProcessResult keeps waiting for complete output after the process has ended.
     */
    private final Integer writingProcessOutputMaxTimeSec;

    public GpbackupProcessServiceImpl(ProcessFileService processFileService,
                                      @Value("${gpbackup.writingProcessOutputFileMaxTimeSec}") final Integer writingProcessOutputMaxTimeSec) {
        this.processFileService = processFileService;
        this.writingProcessOutputMaxTimeSec = writingProcessOutputMaxTimeSec;
    }

    @Override
    public GpbackupProcess start(GpbackupProcessContext processContext) throws IOException {
        val processFileInfo = processFileService.create(processContext);
        val pid = startProcess(processContext.getCommand(), processFileInfo.getOutputFile(), processFileInfo.getErrorFile());
        // ProcessHandle.of returns empty when no live process has this pid, for example when the
        // command has already exited. The resulting null handle then counts as finished.
        return createProcess(processFileInfo, ProcessHandle.of(pid).orElse(null));
    }

    private long startProcess(String command, File outputFile, File errorFile) throws IOException {
        // Puts the agent's own PATH in front of the command, so the command still sees it after
        // the login shell has run its profile scripts.
        String fixPathCommand = "export PATH=\"" + System.getenv("PATH") + "\"; ";
        // A login bash runs the whole command string. Stdout and stderr go to two separate files,
        // which the result parsing depends on.
        val process = new ProcessBuilder()
            .redirectErrorStream(false)
            .command("/bin/bash", "-l", "-c", fixPathCommand + command)
            .redirectOutput(ProcessBuilder.Redirect.to(outputFile))
            .redirectError(ProcessBuilder.Redirect.to(errorFile))
            .start();

        // Only the pid is kept and the Process object is dropped, so the outcome is read from the
        // files and not from Process.exitValue.
        val pid = process.pid();
        log.debug("Found pid process: {} for command: {}", pid, command);
        return pid;
    }

    @Override
    public Collection<GpbackupProcess> getAll() {
        // Builds one process for each process-file set found on disk; init in the executor uses
        // this to recover commands after a restart.
        return processFileService.findAllGpbackupProcessFiles().stream()
            .map(this::getProcess)
            .collect(Collectors.toList());
    }

    private GpbackupProcess getProcess(GpbackupProcessFileInfo processFileInfo) {
        val processPattern = getProcessCommandPattern(processFileInfo.getCommandType());
        log.debug("Process pattern for searching: {}", processPattern);

        // String.matches must match the whole command line. Processes whose command line the OS
        // hides are skipped, the first match is taken, and no match gives a process with a null
        // handle.
        return ProcessHandle.allProcesses()
            .filter(ph -> ph.info().commandLine().map(cl -> cl.matches(processPattern)).orElse(false))
            .peek(process -> {
                val parentPid = getParentPid(process);
                val commandLine = getCommandLine(process);
                log.debug("Found process with pid: {}, ppid: {}, commandLine: '{}', by pattern: '{}'", process.pid(),
                    parentPid, commandLine, processPattern);
            })
            .findFirst()
            .map(process -> new GpbackupProcess(
                processFileInfo.getOperationId(),
                processFileInfo.getCommandType(),
                process,
                processFileInfo.getOutputFile(),
                processFileInfo.getErrorFile())
            )
            .orElse(new GpbackupProcess(
                processFileInfo.getOperationId(),
                processFileInfo.getCommandType(),
                null,
                processFileInfo.getOutputFile(),
                processFileInfo.getErrorFile()));
    }

    private Long getParentPid(ProcessHandle process) {
        return process.parent()
            .map(ProcessHandle::pid)
            .orElse(ROOT_PROCESS_PARENT_PID);
    }

    private String getCommandLine(ProcessHandle process) {
        return process.info().commandLine().orElse("");
    }

    /**
     * Wraps the file info with the handle, keeping a null handle as null.
     */
    private GpbackupProcess createProcess(GpbackupProcessFileInfo processFileInfo, ProcessHandle osProcess) {
        return Optional.ofNullable(osProcess)
            .map(process -> new GpbackupProcess(
                processFileInfo.getOperationId(),
                processFileInfo.getCommandType(),
                process,
                processFileInfo.getOutputFile(),
                processFileInfo.getErrorFile()))
            .orElse(new GpbackupProcess(
                processFileInfo.getOperationId(),
                processFileInfo.getCommandType(),
                null,
                processFileInfo.getOutputFile(),
                processFileInfo.getErrorFile()));
    }

    /**
     * For GPBACKUP this gives ".*gpbackup .+logicalBackupCommandExitCode=.+$": the command line of
     * the shell that runs the command and then prints the exit-code marker.
     */
    private String getProcessCommandPattern(LogicalBackupCommandType commandType) {
        // For GPRESTORE this gives ".*gprestore .+logicalBackupCommandExitCode=.+$".
        return String.format(".*%s .+logicalBackupCommandExitCode=.+$", commandType.getCommand());
    }

    @Override
    public boolean isProcessFinished(GpbackupProcess process) {
        if (process.getProcess() == null) {
            return true;
        }
        return !process.getProcess().isAlive();
    }

    @Override
    @SneakyThrows
    public GpbackupProcessResult getProcessResult(GpbackupProcess process) {
        Instant startTime = Instant.now(AppConfiguration.SYSTEM_CLOCK);
        // Waits until the output holds the exit-code marker, the error file has any bytes, or the
        // timeout passes, polling every millisecond. With a 30-second setting the wait is about 30
        // seconds at most.
        while (!isOutputCorrect(process) && process.getErrorFile().length() == 0 && !isWaitingTimeoutExceed(startTime)) {
            Thread.sleep(1L);
        }

        val outputResult = processFileService.getFileData(process.getOutputFile());
        String errorResult = processFileService.getFileData(process.getErrorFile());
        // The exit code comes from the marker in stdout, not from the OS process.
        val exitCode = getExitCode(outputResult);
        log.trace("Got exit code {} for operation: {}, command: {}; Error result: {}",
            exitCode, process.getOperation(), process.getCommandType().getCommand(),
            errorResult);

        // A failing command that wrote nothing to stderr reports its stdout as the error text, so
        // the caller still gets a message.
        if (exitCode != 0 && StringUtils.isEmpty(errorResult)) {
            errorResult = outputResult;
        }

        return new GpbackupProcessResult(
            exitCode,
            outputResult,
            errorResult);
    }

    @SneakyThrows
    private boolean isOutputCorrect(GpbackupProcess process) {
        boolean isContain = false;
        if (process.getOutputFile().length() != 0) {
            // Reads the whole file again on each poll and scans from the last line backwards. An
            // empty file gives false without being read.
            List<String> lines = Files.readAllLines(process.getOutputFile().toPath());
            for (int i = lines.size() - 1; i >= 0; i--) {
                isContain = lines.get(i).contains("logicalBackupCommandExitCode=");
                if (isContain) {
                    break;
                }
            }
        }

        return isContain;
    }

    private boolean isWaitingTimeoutExceed(Instant startTime) {
        long currentTimeMs = Instant.now(AppConfiguration.SYSTEM_CLOCK).toEpochMilli();
        long startTimePlusTimeout = startTime.plusSeconds(writingProcessOutputMaxTimeSec).toEpochMilli();
        // Strictly greater: with start time t and a 30-second timeout, the limit is passed only
        // after t + 30000 ms.
        boolean isExceed = currentTimeMs > startTimePlusTimeout;
        if (isExceed) {
            log.error("Exceeded waiting gpbackup process output writing timeout");
        }
        return isExceed;
    }

    private int getExitCode(String outputResult) {
        if (StringUtils.isNotEmpty(outputResult)) {
            int exitCodeIndex = outputResult.indexOf("logicalBackupCommandExitCode=");
            if (exitCodeIndex >= 0) {
                // Takes the text from after the first marker up to the last line separator. For
                // "done\nlogicalBackupCommandExitCode=2\n" on Linux this gives "2", which parses
                // to 2.
                String exitCode = outputResult.substring(exitCodeIndex + "logicalBackupCommandExitCode=".length(),
                    outputResult.lastIndexOf(System.lineSeparator()));
                log.trace("Exit code: {}", exitCode);
                return Integer.parseInt(exitCode);
            } else {
                log.error("Couldn't extract exitCodeIndex from output: {}", outputResult);
                // No marker in the output, or empty output, is reported as exit code 1.
                return 1;
            }
        } else {
            log.error("Couldn't extract exitCode from output due to empty output");
            return 1;
        }
    }

    @Override
    public void removeProcessFiles(GpbackupProcess process) {
        // A null process does nothing; otherwise both the output and error files are deleted by
        // their absolute paths.
        if (process != null) {
            processFileService.removeFilesByNames(process.getFileNames());
        }
    }

}
