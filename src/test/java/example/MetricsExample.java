/*
 * Shows end-to-end use. It builds the registry from system-property settings and records two order
 * counters and a timer through the global registry. It then sleeps one step plus 500 ms so a
 * publish can run before close.
 */
package example;

import common.metrics.micrometer.registry.MetricsMeterRegistry;
import common.metrics.micrometer.registry.MetricsMeterRegistryConfig;

import io.micrometer.core.instrument.Metrics;

import java.time.Duration;

public class MetricsExample {
    public static void main(String[] args) throws Exception {
        var config = new MetricsMeterRegistryConfig();
        var registry = new MetricsMeterRegistry(config);
        Metrics.counter("orders", "shop", "a").increment(3);
        Metrics.counter("orders", "shop", "b").increment();
        Metrics.timer("checkout").record(Duration.ofMillis(120));
        Thread.sleep(config.step().toMillis() + 500);
        registry.close();
    }
}
