/*
 * Resolves one user and password pair once at startup, and getCredentials exposes it. When the
 * vault flag is set, both values come from AuthenticationProperties, and a null password is
 * rejected. Otherwise the code reads the property source registered as apiAuthPropertySource. A
 * plain resource source is used directly. A composite source uses its file-system member when it
 * holds more than one source, and its only member otherwise. In the chosen source, the first key
 * that begins with "user" supplies the credential: the text after its first dot is the user name
 * and its value is the password.
 */
package io.arenadata.adbm.cli.configuration.properties;

import jakarta.annotation.PostConstruct;


import lombok.AllArgsConstructor;
import lombok.Getter;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.support.ResourcePropertySource;
import org.springframework.stereotype.Component;

@Component("clientAuthProperties")
public class ClientAuthProperties {
    private static final String USER_PROP_NAME = "user";
    private final ConfigurableEnvironment env;
    private final AuthenticationProperties authenticationProperties;
    /**
     * Stays null until properties() runs after construction, so reading it earlier returns null.
     */
    private Credentials credentials;

    public ClientAuthProperties(ConfigurableEnvironment env, AuthenticationProperties authenticationProperties) {
        this.env = env;
        this.authenticationProperties = authenticationProperties;
    }

    public boolean isBasicAuthEnable() {
        return authenticationProperties.isEnable();
    }

    @PostConstruct
    public void properties() {
        if (authenticationProperties.isUseVault()) {
            if (authenticationProperties.getPassword() == null) {
                throw new IllegalArgumentException("No password present for user "
                        + authenticationProperties.getUser());
            }
            credentials = new Credentials(authenticationProperties.getUser(), authenticationProperties.getPassword());
        } else {
            // Returns null when no source has this name, and null matches neither instanceof
            // branch, so it reaches the final throw.
            Object propSourceObj = env.getPropertySources().get("apiAuthPropertySource");
            if (propSourceObj instanceof ResourcePropertySource propSource) {
                credentials = getCredentials(propSource);
            } else if (propSourceObj instanceof CompositePropertySource compositePs) {
                // With both files loaded, the one whose source name contains "file:" wins over the
                // classpath copy. If none matches, this throws.
                if (compositePs.getPropertySources().size() > 1) {
                    // prefer the source loaded from the file system
                    credentials = compositePs.getPropertySources().stream()
                            .map(rps -> (ResourcePropertySource) rps)
                            .filter(rps -> rps.getName().contains("file:"))
                            .findAny()
                            .map(this::getCredentials)
                            .orElseThrow(
                                    () -> new IllegalArgumentException("Failed deserialize api auth properties")
                            );
                } else {
                    credentials = compositePs.getPropertySources().stream()
                            .findFirst()
                            .map(rps -> (ResourcePropertySource) rps)
                            .map(this::getCredentials)
                            .orElseThrow(
                                    () -> new IllegalArgumentException("Failed deserialize api auth properties")
                            );
                }
            } else {
                throw new IllegalArgumentException("Failed deserialize api auth properties");
            }
        }
    }

    /**
     * When several keys start with "user", the map's iteration order decides which one is used.
     * For example, user.admin=secret gives user "admin" and password "secret". A source with no
     * such key throws IllegalStateException.
     */
    private Credentials getCredentials(ResourcePropertySource propSource) {
        return propSource.getSource().entrySet().stream()
                .filter(e -> e.getKey().startsWith(USER_PROP_NAME))
                .map(e -> new Credentials(getUserName(e.getKey()), e.getValue().toString()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Invalid values for user credentials"));
    }

    /**
     * "user.admin" becomes "admin". A key without a dot is returned whole, because indexOf gives
     * -1 and substring(0) copies the entire key.
     */
    private String getUserName(String key) {
        return key.substring(key.indexOf(".") + 1);
    }

    public ConfigurableEnvironment getEnv() {
        return env;
    }

    public AuthenticationProperties getAuthenticationProperties() {
        return authenticationProperties;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    @Getter
    @AllArgsConstructor
    public static class Credentials {
        private final String user;
        private final String password;

        @Override
        public String toString() {
            // password is left out on purpose
            final StringBuffer sb = new StringBuffer("Credentials{");
            // Output looks like Credentials{user='admin'}.
            sb.append("user='").append(user).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
