/*
 * Pairs a verticle with its deployment options: create supplies the verticle instance and options
 * says how it is deployed.
 */
package io.arenadata.adbm.core.factory.verticle;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;

/**
 * A verticle and how to deploy it; VertxConfiguration deploys every bean of this type when the
 * application is ready.
 */
public interface VerticleFactory {

    Verticle create();

    DeploymentOptions options();
}
