/*
 * Binds client.authentication.* into a bean with Lombok getters and setters; Spring Boot relaxed
 * binding maps names such as use-vault and password-file-name onto these fields.
 */
package io.arenadata.adbm.cli.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * client.authentication.*: whether Basic auth is sent, and where the credentials come from (user
 * and password here when useVault is set, otherwise the file named by passwordFileName).
 */
@Component
@ConfigurationProperties("client.authentication")
@Data
public class AuthenticationProperties {
    private boolean enable;
    private boolean useVault;
    private String user;
    private String password;
    private String passwordFileName;
}
