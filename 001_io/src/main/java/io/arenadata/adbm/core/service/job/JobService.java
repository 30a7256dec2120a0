/*
 * create opens a running row and returns its id, which setDone or setError later closes.
 */
package io.arenadata.adbm.core.service.job;

/**
 * The job_history rows of scheduled jobs.
 */
public interface JobService {

    long create(String jobName, int clusterId, String clusterName, String schedulerName, String hostId);

    void setDone(long id);

    void setError(long id, String message);

    void deleteHistoryByClusterId(int clusterId);
}
