/*
 * Reads registry settings from JVM system properties, each key built as the prefix, a dot and the
 * setting name. Absent properties give null strings, and booleans parse to false unless the value
 * is "true", ignoring case.
 */
package common.metrics.micrometer.registry;

import io.micrometer.core.instrument.step.StepRegistryConfig;

public interface IMetricsMeterRegistryConfig extends StepRegistryConfig {

    @Override
    default String prefix() {
        return MetricsMeterConstants.CONFIG_PREFIX;
    }

    @Override
    default String get(String key) {
        return System.getProperty(key);
    }

    default String getString(String name) {
        return get(prefix() + "." + name);
    }

    default boolean getBoolean(String name) {
        return Boolean.parseBoolean(getString(name));
    }

    default String getAppId() {
        return getString(MetricsMeterConstants.CONFIG_APPID);
    }
}
