/*
 * Runs as a plain Camel processor. It reads the chosen backup from the exchange, looks up that
 * backup's config by id and stores it, and throws when the config no longer exists.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts the backup config the chosen backup (NEAREST_TO_RESTORE_TARGET_BACKUP) was made with, with
 * its storage, into BACKUP_CONFIG: the restore reads the backup from that repository. Creates no
 * action.
 */
@Component
@RequiredArgsConstructor
public class AdpgGetBackupConfigFromBackupProcessor implements Processor {
    private final BackupConfigService backupConfigService;

    @Override
    public void process(Exchange exchange) {
        // Wraps the exchange for the same typed property access the action processors use.
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // NEAREST_TO_RESTORE_TARGET_BACKUP must already be set. The config id comes from the
        // backup's own wrapper, not from the cluster's current config.
        int backupConfigId = backup.getBackupConfigWrapper().getId();
        // A null lookup becomes an IllegalStateException that names the config id and the backup
        // guid. The exception leaves process, and BACKUP_CONFIG is not set.
        BackupConfigEntity backupConfig = Optional.ofNullable(backupConfigService.get(backupConfigId))
                .orElseThrow(() -> new IllegalStateException("Backup config %s of backup '%s' doesn't exist"
                        .formatted(backupConfigId, backup.getGuid())));
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG, backupConfig);
    }
}
