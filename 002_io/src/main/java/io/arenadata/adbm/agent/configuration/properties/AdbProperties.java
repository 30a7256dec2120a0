/*
 * Binds the compatibility version from the adb configuration prefix, defaulting to 6, and exposes
 * checks for versions 6 and 7.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("adb")
@Data
public class AdbProperties {
    private static final int GP_VERSION_6 = 6;
    private static final int GP_VERSION_7 = 7;

    private int compatibilityVersion = GP_VERSION_6;

    /**
     * A value other than 6 or 7 makes both this and isGp7 return false.
     */
    public boolean isGp6() {
        return compatibilityVersion == GP_VERSION_6;
    }

    public boolean isGp7() {
        return compatibilityVersion == GP_VERSION_7;
    }

}
