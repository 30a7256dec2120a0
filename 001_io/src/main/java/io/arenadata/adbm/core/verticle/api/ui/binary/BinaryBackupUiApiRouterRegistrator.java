/*
 * Spring component that binds every BinaryBackupUiApiHandler bean to the operation of the
 * binary-backup UI spec named by that handler's getOperationId.
 */
package io.arenadata.adbm.core.verticle.api.ui.binary;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.vertx.core.Verticle;
import io.vertx.ext.web.openapi.RouterBuilder;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class BinaryBackupUiApiRouterRegistrator implements RouterRegistrator {
    private final List<BinaryBackupUiApiHandler> handlers;

    @Override
    public Class<? extends Verticle> getVerticleClass() {
        return BinaryBackupUiApiVerticle.class;
    }

    @Override
    public void register(RouterBuilder routerBuilder) {
        // Spring injects every handler bean of this type into the list, so declaring another
        // handler bean is enough to mount it.
        handlers.forEach(handler -> routerBuilder.operation(handler.getOperationId()).handler(handler));
    }
}
