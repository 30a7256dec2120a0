/*
 * Bound from server.messages. With the empty default list no bundle base name is given, and files
 * are read as UTF-8 unless encoding is set.
 */
package io.arenadata.adbm.core.configuration.properties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Message bundles of the core's MessageSource.
 */
@Data
@Component("resourceMessageProperties")
@ConfigurationProperties(prefix = "server.messages")
public class ResourceMessageProperties {
    private List<String> baseNamesList = new ArrayList<>();
    private String encoding = "UTF-8";
}
