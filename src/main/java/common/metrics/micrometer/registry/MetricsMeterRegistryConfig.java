/*
 * Adds no members, so every method comes from IMetricsMeterRegistryConfig defaults.
 */
package common.metrics.micrometer.registry;

public class MetricsMeterRegistryConfig implements IMetricsMeterRegistryConfig {

}
