/*
 * Runs a backup or restore command and blocks until it ends, sharing one OS process among
 * concurrent callers that produce the same process key. At startup, init registers processes
 * recovered from leftover process files with the provider. execute looks up or starts the process
 * under a lock on waiters, counts itself as a waiter, polls until the process ends, and reads the
 * result. release then lowers the count and, for the last waiter, removes the process from the
 * provider and deletes its files.
 */
package io.arenadata.adbm.agent.gpbackup.process.impl;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessResult;
import io.arenadata.adbm.agent.gpbackup.model.GpbackupProcess;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessExecutor;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessProvider;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessService;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class GpbackupProcessExecutorImpl implements GpbackupProcessExecutor {
    private final GpbackupProcessProvider processProvider;
    private final GpbackupProcessService processService;
    /**
     * Number of callers currently waiting on each process instance. Keys compare by identity, so
     * two value-equal processes are counted separately. All access is inside synchronized blocks
     * on this map.
     */
    private final Map<GpbackupProcess, Integer> waiters = new IdentityHashMap<>();

    /**
     * Re-attaches processes left over from an earlier run, so a later call with the same key waits
     * on them instead of starting another. These processes get no waiter count until a caller
     * finds them.
     */
    @PostConstruct
    public void init() {
        processService.getAll().forEach(process -> {
            log.info("Found cached process for operation: {}, command type: {}", process.getOperation(),
                process.getCommandType().getCommand());
            processProvider.add(process);
        });
    }

    @Override
    public GpbackupProcessResult execute(GpbackupProcessContext processContext) {
        log.debug("Process context: {}", processContext);
        GpbackupProcess process = null;

        try {
            String processKey = ProcessUtil.getProcessKey(processContext);
            // Lookup, start and counting share one lock, so two callers with the same key cannot
            // both start a process.
            synchronized (waiters) {
                Optional<GpbackupProcess> gpbackupProcessOptional = processProvider.get(processKey);

                if (gpbackupProcessOptional.isPresent()) {
                    log.debug("Found process in cache map by key: {}", processKey);
                    process = gpbackupProcessOptional.get();
                } else {
                    process = processService.start(processContext);
                    log.debug(" {} process is started for command: {}; output file: {}, error file: {}",
                        processContext.getCommandType().getCommand(),
                        getProcessCommand(processContext, process),
                        process.getOutputFile().getName(),
                        process.getErrorFile().getName()
                    );
                    processProvider.add(process);
                }
                // Example: two callers sharing a process raise its count to 2; their releases
                // bring it to 1 and then to 0, and only the second release cleans up.
                waiters.merge(process, 1, Integer::sum);
            }

            // Polls every millisecond; a process without an OS handle counts as finished at once.
            while (!processService.isProcessFinished(process)) {
                Thread.sleep(1);
            }

            log.info("{} process is finished for command: {}; output file: {}, error file: {}",
                processContext.getCommandType().getCommand(),
                getProcessCommand(processContext, process),
                process.getOutputFile().getName(),
                process.getErrorFile().getName()
            );

            // The result is read before the finally block runs, because the last release deletes
            // the output and error files.
            return processService.getProcessResult(process);
        } catch (Exception e) {
            String errorMessage = String.format("Failed to run command: [ %s ]: %s", processContext.getCommand(), e.getMessage());
            log.error(errorMessage, e);
            // Any failure, including interruption while polling, becomes an error result with
            // empty output and the message as error text.
            return new GpbackupProcessResult(ProcessUtil.ERROR_EXIT_CODE, "", errorMessage);
        } finally {
            release(process);
        }
    }

    private void release(GpbackupProcess process) {
        synchronized (waiters) {
            // A null process means the failure came before lookup or start. It skips counting and
            // falls through, and each call below accepts null.
            if (process != null && waiters.merge(process, -1, Integer::sum) > 0) {
                return;
            }
            waiters.remove(process);
            processProvider.remove(process);
            processService.removeProcessFiles(process);
        }
    }

    private String getProcessCommand(GpbackupProcessContext processContext, GpbackupProcess process) {
        // Uses the live OS command line when there is a handle, or empty text if the OS hides it.
        // Without a handle it uses the requested command.
        return process.getProcess() != null
            ? process.getProcess().info().commandLine().orElse("")
            : processContext.getCommand();
    }
}
