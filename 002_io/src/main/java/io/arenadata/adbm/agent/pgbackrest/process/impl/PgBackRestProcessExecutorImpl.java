/*
 * Runs pgBackRest commands so that concurrent calls with the same process key share one running
 * process. execute looks the key up in the provider and starts a new process through the service
 * only when none is registered. It then polls until the process finishes or times out, and reads
 * the result. processKeyUsers counts callers per key under its own lock, and the last caller to
 * leave removes the process from the provider and deletes its files. At startup, init registers
 * the processes the service already reports, so later calls attach to them instead of starting
 * them again.
 */
package io.arenadata.adbm.agent.pgbackrest.process.impl;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessProvider;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessService;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class PgBackRestProcessExecutorImpl implements PgBackRestProcessExecutor {
    /**
     * Pause between finish checks, which also bounds how late a timeout is noticed: a 5000 ms
     * timeout fires at roughly 5000 to 5100 ms.
     */
    private static final long IS_PROCESS_FINISHED_CHECK_INTERVAL_MS = 100;

    private final PgBackRestProcessProvider processProvider;
    private final PgBackRestProcessService processService;
    /**
     * Number of execute calls currently using each process key; it is a plain HashMap, so every
     * merge and compute happens inside synchronized(processKeyUsers).
     */
    private final Map<String, Integer> processKeyUsers = new HashMap<>();

    @PostConstruct
    public void init() {
        this.processService.getAll()
                .forEach(process -> {
                    log.info("Found cached process for operation: {}, command type: {}, stanza: {}",
                            process.getOperationId(), process.getCommandType().getCommand(), process.getStanza());
                    processProvider.add(process);
                });
    }

    @Override
    public PgBackRestProcessResult execute(PgBackRestProcessContext processContext) {
        log.debug("Process context: {}", processContext);
        PgBackRestProcess pgBackRestProcess = null;
        String processKey = null;
        try {
            // Assigned inside try, so if this throws, processKey stays null and the finally block
            // skips cleanup.
            processKey = ProcessUtil.getProcessKey(processContext);
            Optional<PgBackRestProcess> pgBackRestProcessOpt;
            // Counting the caller and looking up the process under one lock keeps another caller's
            // finally block from removing the entry between the two steps.
            synchronized (processKeyUsers) {
                processKeyUsers.merge(processKey, 1, Integer::sum);
                pgBackRestProcessOpt = processProvider.get(processKey);
            }
            // Timing starts here, so a caller that attaches to an existing process gets its full
            // timeout measured from its own call.
            long processStartTime = System.currentTimeMillis();

            if (pgBackRestProcessOpt.isPresent()) {
                log.debug("Found pgBackRestProcess in cache map by key: {}", processKey);
                pgBackRestProcess = pgBackRestProcessOpt.get();
            } else {
                // start may throw IOException or InterruptedException; either lands in the catch
                // block and becomes an error result.
                pgBackRestProcess = processService.start(processContext);
                log.debug("Pgbackrest process is started for command: {}; output file: {}, error file: {}",
                        getProcessCommand(processContext, pgBackRestProcess),
                        pgBackRestProcess.getOutputFile().getName(), pgBackRestProcess.getErrorFile().getName());
                processProvider.add(pgBackRestProcess);
            }

            // On timeout this throws after the process is destroyed, and that exception also
            // becomes an error result.
            waitForProcessCompletion(pgBackRestProcess, processContext, processStartTime);

            log.info("Pgbackrest process is finished (terminated: {}) for command: {}; output file: {}, error file: {}",
                    pgBackRestProcess.isTerminating(), getProcessCommand(processContext, pgBackRestProcess),
                    pgBackRestProcess.getOutputFile().getName(), pgBackRestProcess.getErrorFile().getName());

            return processService.getProcessResult(pgBackRestProcess, processContext);
        } catch (Exception e) {
            // Any exception is turned into a result with ProcessUtil.ERROR_EXIT_CODE, empty output
            // and this message as the error text, so execute reports failures as a value instead
            // of throwing.
            String errorMessage = String.format("Failed to run pgbackrest command: [ %s ]: %s",
                    processContext.getCommand(), e.getMessage());
            log.error(errorMessage, e);
            return new PgBackRestProcessResult(ProcessUtil.ERROR_EXIT_CODE, "", errorMessage);
        } finally {
            // Runs on success and failure alike, so the entry and its files never outlive the
            // last call waiting on them; remove ignores null.
            synchronized (processKeyUsers) {
                // Example: two callers share a key, so the count is 2; the first to finish gets 1
                // back and leaves the process alone, while the second gets null, which drops the
                // key from the map and triggers cleanup.
                if (processKey != null
                        && processKeyUsers.compute(processKey, (k, v) -> v == null || v <= 1 ? null : v - 1) == null) {
                    processProvider.remove(pgBackRestProcess);
                    processService.removeProcessesFiles(pgBackRestProcess);
                }
            }
        }
    }

    /**
     * Prefers the live command line of the process, or an empty string if the OS does not report
     * it, and falls back to the context's command when there is no process handle.
     */
    private String getProcessCommand(PgBackRestProcessContext processContext, PgBackRestProcess pgBackRestProcess) {
        return pgBackRestProcess.getProcess() != null
                ? pgBackRestProcess.getProcess().info().commandLine().orElse("")
                : processContext.getCommand();
    }

    private void waitForProcessCompletion(PgBackRestProcess process, PgBackRestProcessContext context, long startTime)
            throws InterruptedException {

        // A timeout of zero or less means wait without limit; otherwise it is in milliseconds and
        // compared with the time elapsed since execute began.
        int timeout = context.getTimeout();
        while (!processService.isProcessFinished(process)) {
            if (timeout > 0 && System.currentTimeMillis() - startTime > timeout) {
                handleTimeout(process, context);
            }
            Thread.sleep(IS_PROCESS_FINISHED_CHECK_INTERVAL_MS);
        }
    }

    /**
     * Kills the process if a handle exists, then always throws, so the wait loop ends through an
     * exception rather than by the process finishing.
     */
    private void handleTimeout(PgBackRestProcess process, PgBackRestProcessContext context) {
        ProcessHandle handle = process.getProcess();
        if (handle != null) {
            handle.destroyForcibly();
            log.warn("PgBackRest process forcibly destroyed due to timeout for command: {}",
                    context.getCommand());
        }
        throw new RuntimeException("Command execution timed out for: " + context.getCommand());
    }
}
