/*
 * Subclasses put their work in exec, which Quartz reaches only through execute. The concurrency
 * annotation applies per job detail, so two different job details of one subclass can still
 * overlap.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the regular jobs: one run at a time, a failure is logged and reported to Quartz.
 */
@DisallowConcurrentExecution
public abstract class AbstractSyncJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(AbstractSyncJob.class);

    /**
     * Final, so every subclass gets the logging and wrapping; the JobExecutionException carries
     * the original exception as its cause.
     */
    @Override
    public final void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            exec(jobExecutionContext);
        } catch (RuntimeException e) {
            log.error("Job {} failed: {}", jobExecutionContext.getJobDetail().getKey().getName(), e.getMessage(), e);
            throw new JobExecutionException(e);
        }
    }

    protected abstract void exec(JobExecutionContext jobExecutionContext);
}
