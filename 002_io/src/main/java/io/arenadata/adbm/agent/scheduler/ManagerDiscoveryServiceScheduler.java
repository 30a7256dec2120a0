/*
 * Periodically asks ManagerDiscoveryService to refresh, waiting
 * server.update-manager-servers-delay milliseconds (5000 by default) after each run ends before
 * the next one starts.
 */
package io.arenadata.adbm.agent.scheduler;

import io.arenadata.adbm.agent.service.discovery.ManagerDiscoveryService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@EnableScheduling
@Component
public class ManagerDiscoveryServiceScheduler {
    private final ManagerDiscoveryService managerDiscoveryService;

    public ManagerDiscoveryServiceScheduler(final ManagerDiscoveryService managerDiscoveryService) {
        this.managerDiscoveryService = managerDiscoveryService;
    }

    @Scheduled(fixedDelayString = "${server.update-manager-servers-delay:5000}")
    public void scheduleUpdate() {
        // Any failure is logged with its stack trace and swallowed, so one bad refresh does not
        // propagate out of the scheduled task.
        try {
            managerDiscoveryService.update();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
