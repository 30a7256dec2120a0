/*
 * Pairs the making of a verticle with its deployment options, so a deployer can handle every
 * factory the same way.
 */
package io.arenadata.adbm.agent.factory.verticle;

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
