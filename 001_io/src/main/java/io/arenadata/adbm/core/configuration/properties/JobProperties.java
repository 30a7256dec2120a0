/*
 * Bound from server.jobs. The regular list starts empty, so no regular job is listed unless
 * configured.
 */
package io.arenadata.adbm.core.configuration.properties;

import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The jobs Quartz runs on every core (regular) and the timeout of a scheduled job's action when its
 * backup config sets none.
 */
@Data
@Component
@ConfigurationProperties(prefix = "server.jobs")
public class JobProperties {
    private List<RegularJob> regular = new ArrayList<>();
    /**
     * 86400 seconds is 24 hours.
     */
    private int defaultTimeoutSec = 86400;

    /**
     * Each list entry binds type, cron and description through the record's constructor.
     */
    public record RegularJob(JobType type, String cron, String description) {
    }
}
