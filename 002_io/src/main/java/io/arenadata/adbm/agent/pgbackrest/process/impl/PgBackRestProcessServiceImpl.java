/*
 * Runs pgBackRest commands as background OS processes and tracks them only through files and OS
 * handles. start creates the process files, launches the shell with its output redirected into
 * them and returns a handle-backed PgBackRestProcess. getAll rebuilds processes from the files on
 * disk, and isProcessFinished polls the handle. Once a process is done, getProcessResult parses
 * its files and removeProcessesFiles deletes them; killProcess needs a live handle.
 */
package io.arenadata.adbm.agent.pgbackrest.process.impl;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileInfo;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;
import io.arenadata.adbm.agent.pgbackrest.model.PgbackrestCommandOutType;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessService;
import io.arenadata.adbm.agent.pgbackrest.process.ProcessFileService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Starts pgBackRest commands as OS processes ("/bin/bash -l -c") whose standard output and error go
 * to the process files, and reads their results back. The exit code is the value the command
 * prints after "pgBackRestCommandExitCode=". Processes are found again after a restart from their
 * files and the OS process list.
 */
@Slf4j
@Service
public class PgBackRestProcessServiceImpl implements PgBackRestProcessService {
    /**
     * Size of the window at the end of the output file that is searched for the exit-code marker
     * in FILE mode. For example, for a 10,000-byte file, bytes 9,744 to 9,999 are read, so the
     * marker must lie within the last 256 bytes.
     */
    private static final int EXIT_CODE_TAIL_BYTES = 256;

    private final ProcessFileService processFileService;
    private final BashCommandExecutor bashCommandExecutor;

    public PgBackRestProcessServiceImpl(ProcessFileService processFileService,
                                        BashCommandExecutor bashCommandExecutor) {
        this.processFileService = processFileService;
        this.bashCommandExecutor = bashCommandExecutor;
    }

    @Override
    public PgBackRestProcess start(PgBackRestProcessContext processContext) throws IOException {
        // The files are created first so the redirects have targets and so getAll can find this
        // process again by its files after an agent restart.
        val processFileInfo = processFileService.create(processContext);
        // Redirect.to discards any earlier content of an existing file, so a reused operation id
        // starts with empty output and error files.
        val process = BashCommandExecutor.createProcessBuilder(processContext.getCommand())
                .redirectOutput(ProcessBuilder.Redirect.to(processFileInfo.getOutputFile()))
                .redirectError(ProcessBuilder.Redirect.to(processFileInfo.getErrorFile()))
                .start();
        log.debug("Started pgbackrest process with pid {} for command: {}", process.pid(), processContext.getCommand());
        return createProcess(processFileInfo, process.toHandle());
    }

    @Override
    public Collection<PgBackRestProcess> getAll() {
        return processFileService.findAllPgbackrestProcessFiles().stream()
                .map(this::findProcess)
                .collect(Collectors.toList());
    }

    /**
     * The OS process is found by its command line; with no match the process is kept without a
     * handle and counts as finished, so its result is read from the files.
     */
    private PgBackRestProcess findProcess(PgBackRestProcessFileInfo fileInfo) {
        String pattern = fileInfo.getStanza() == null
                ? String.format(ProcessUtil.PGBACKREST_WITHOUT_STANZA_PROCESSES_FINDING_PATTERN,
                fileInfo.getCommandType().getCommand())
                : String.format(ProcessUtil.PGBACKREST_WITH_STANZA_PROCESSES_FINDING_PATTERN,
                fileInfo.getStanza(), fileInfo.getCommandType().getCommand());
        log.debug("Process pattern for searching: {}", pattern);
        // Every OS process is scanned. A process whose command line the agent cannot see never
        // matches, String.matches requires the whole command line to match, and only the first hit
        // in enumeration order is kept.
        ProcessHandle handle = ProcessHandle.allProcesses()
                .filter(ph -> ph.info().commandLine().map(cl -> cl.matches(pattern)).orElse(false))
                .findFirst()
                .orElse(null);
        return createProcess(fileInfo, handle);
    }

    private PgBackRestProcess createProcess(PgBackRestProcessFileInfo fileInfo, ProcessHandle handle) {
        return new PgBackRestProcess(fileInfo.getOperationId(), fileInfo.getCommandType(), fileInfo.getStanza(),
                handle, fileInfo.getOutputFile(), fileInfo.getErrorFile());
    }

    @Override
    public boolean isProcessFinished(PgBackRestProcess process) {
        return process.getProcess() == null || !process.getProcess().isAlive();
    }

    @Override
    public PgBackRestProcessResult getProcessResult(PgBackRestProcess process, PgBackRestProcessContext processContext) {
        try {
            // In FILE mode the standard output is the payload itself, so getFileProcessResult
            // handles it instead of reading it as text.
            if (processContext.getOutType() == PgbackrestCommandOutType.FILE) {
                return getFileProcessResult(process, processContext.getOutDownloadPath());
            }
            String output = processFileService.getFileData(process.getOutputFile());
            String error = processFileService.getFileData(process.getErrorFile());
            int exitCode = getExitCode(output);
            int markerIndex = output.lastIndexOf(ProcessUtil.PGBACKREST_EXIT_CODE_PREFIX);
            // The marker and everything after it are cut off. For example, output "done" followed
            // by the line "pgBackRestCommandExitCode=0" gives the message "done" and exit code 0.
            String outMessage = markerIndex >= 0 ? output.substring(0, markerIndex).trim() : output.trim();
            // When the exit code is non-zero and standard error is blank, the output text also
            // serves as the error text. Otherwise the trimmed standard error is used, which may be
            // empty on success.
            return new PgBackRestProcessResult(exitCode, outMessage, exitCode != 0 && StringUtils.isBlank(error) ? outMessage : error.trim());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read pgbackrest process result: " + e.getMessage(), e);
        }
    }

    /**
     * The standard output is the fetched file itself: it is copied without the exit-code line to
     * the download directory, and the result message is the copied file's name there.
     */
    private PgBackRestProcessResult getFileProcessResult(PgBackRestProcess process, Path downloadPath) throws IOException {
        File outputFile = process.getOutputFile();
        String tail = readTail(outputFile);
        // readTail decodes with ISO-8859-1, which maps each byte to one char, so this char index
        // is also the byte offset inside the tail.
        int markerIndex = tail.lastIndexOf(ProcessUtil.PGBACKREST_EXIT_CODE_PREFIX);
        int exitCode = getExitCode(tail);
        Files.createDirectories(downloadPath);
        Path target = downloadPath.resolve(outputFile.getName());
        // The whole file is copied, marker included, and the copy is truncated afterwards; the
        // source output file stays intact for removeProcessesFiles.
        Files.copy(outputFile.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        if (markerIndex >= 0) {
            // Worked case: a 10,000-byte output with the marker at tail index 200 gives tailStart
            // 9,744, so the copy is truncated to 9,944 bytes, dropping the marker line and
            // anything after it.
            long tailStart = Math.max(0, outputFile.length() - EXIT_CODE_TAIL_BYTES);
            long markerPosition = tailStart + markerIndex;
            try (RandomAccessFile file = new RandomAccessFile(target.toFile(), "rw")) {
                file.setLength(markerPosition);
            }
        }
        String error = processFileService.getFileData(process.getErrorFile()).trim();
        return new PgBackRestProcessResult(exitCode, target.getFileName().toString(), error);
    }

    private String readTail(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, raf.length() - EXIT_CODE_TAIL_BYTES);
            // The cast stays within int range because the length is at most 256; an empty file
            // gives an empty array and an empty string.
            byte[] bytes = new byte[(int) (raf.length() - start)];
            raf.seek(start);
            raf.readFully(bytes);
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * "...pgBackRestCommandExitCode=2" gives 2; output without the marker (e.g. a killed process)
     * gives 1.
     */
    private int getExitCode(String output) {
        int index = output.lastIndexOf(ProcessUtil.PGBACKREST_EXIT_CODE_PREFIX);
        if (index < 0) {
            log.error("Couldn't find the exit code in the pgbackrest output: {}", output);
            return ProcessUtil.ERROR_EXIT_CODE;
        }
        String value = output.substring(index + ProcessUtil.PGBACKREST_EXIT_CODE_PREFIX.length()).trim();
        // Only the first whitespace-separated token after the marker is parsed. A missing or
        // non-numeric value makes Integer.parseInt throw NumberFormatException, which this class
        // does not catch.
        return Integer.parseInt(value.split("\\s+")[0]);
    }

    @Override
    public void removeProcessesFiles(PgBackRestProcess process) {
        if (process != null) {
            processFileService.removeFilesByNames(process.getFileNames());
        }
    }

    /**
     * Kills the shell of the process and every process it started, and returns the kill command.
     */
    @Override
    public String killProcess(PgBackRestProcess pgBackRestProcess) throws Exception {
        ProcessHandle handle = pgBackRestProcess.getProcess();
        if (handle == null) {
            throw new IllegalStateException("No such process: " + ProcessUtil.getProcessKey(pgBackRestProcess));
        }
        // The descendant list is taken before anything is killed, so children still attached to
        // the shell are included.
        List<ProcessHandle> descendants = handle.descendants().toList();
        // The shell's pid comes first, then its descendants, joined by spaces (for example "100
        // 101 102") and placed into the kill template.
        String pids = Stream.concat(Stream.of(handle), descendants.stream())
                .map(ph -> String.valueOf(ph.pid()))
                .collect(Collectors.joining(" "));
        String killCommand = String.format(ProcessUtil.KILL_PROCESS_COMMAND_TEMPLATE, pids);
        bashCommandExecutor.run(killCommand);
        return killCommand;
    }
}
