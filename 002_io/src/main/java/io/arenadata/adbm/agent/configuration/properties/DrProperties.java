package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "dr-config")
public class DrProperties {
    /**
     * Path to file with backup list
     */
    private String backupFilesListFile;
    /**
     * Default files for backup
     */
    private DrBackupFilesProperties defaultFilesForBackup;
}
