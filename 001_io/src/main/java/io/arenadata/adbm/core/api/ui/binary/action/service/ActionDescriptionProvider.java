/*
 * Looks up display text for action keys in Spring's MessageSource.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service;

import java.util.Locale;

import lombok.RequiredArgsConstructor;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * The shown name of an action type (or of a job's start options) from the message bundles; a key
 * without a text gives the key itself.
 */
@Component
@RequiredArgsConstructor
public class ActionDescriptionProvider {
    private final MessageSource messageSource;

    public String get(String key) {
        // No message arguments are passed. The JVM default locale picks the bundle, so every
        // caller gets the same language whatever their request says.
        return messageSource.getMessage(key, null, key, Locale.getDefault());
    }
}
