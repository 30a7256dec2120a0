/*
 * Bound from server.system-databases.exclude. Setting the key replaces the whole list, so
 * template0 and template1 stay excluded only if the new list names them.
 */
package io.arenadata.adbm.core.configuration.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Databases that restores and table metadata leave out.
 */
@Data
@Component("systemDatabasesProperties")
@ConfigurationProperties(prefix = "server.system-databases")
public class SystemDatabasesProperties {
    private Collection<String> exclude = new ArrayList<>(List.of("template0", "template1"));
}
