/*
 * Both parts are set once through the generated constructor. C is bound to ApiPojoRequestContext
 * subtypes, so the context's getRequest yields an R.
 */
package io.arenadata.adbm.core.api.common.context;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A typed request context together with the raw body it was read from.
 */
@Getter
@AllArgsConstructor
public class ApiRequestContextWrapper<R, C extends ApiPojoRequestContext<R>> {
    private final C context;
    private final JsonNode rawBody;
}
