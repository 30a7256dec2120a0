/*
 * Resolves TranslatedMessage constants to text through Spring's MessageSource.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service;

import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;

import java.util.Locale;

import lombok.RequiredArgsConstructor;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * User-facing notices from the message bundles, keyed by the constant name; a key without a text
 * gives the key itself.
 */
@Component
@RequiredArgsConstructor
public class MessageProvider {
    private final MessageSource messageSource;

    public String get(TranslatedMessage message, Object... args) {
        // The constant's name is both the lookup key and the fallback, so renaming a constant
        // needs a matching key change in the bundles. args fill the text's placeholders, and the
        // JVM default locale picks the bundle.
        return messageSource.getMessage(message.name(), args, message.name(), Locale.getDefault());
    }
}
