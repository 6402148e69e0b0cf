package com.altero.pugpigbolt.domain;

/**
 * The settings of the app's analytics modules.
 */
public class BoltConfig {

    /**
     * The common type of every module's settings.
     */
    public static class ModuleConfig {
    }

    /**
     * For a module that takes no settings.
     */
    public static class EmptyConfig extends ModuleConfig {
    }

    public static class DotmetricsConfig extends ModuleConfig {
        public final boolean enableTCF;

        public DotmetricsConfig(boolean enableTCF) {
            this.enableTCF = enableTCF;
        }
    }
}
