/*
 * Posts a batch of meters to the configured server host over HTTP as plain text. Each meter
 * becomes one formatted line, lines are joined by newlines, and the appid and appkey settings
 * travel as request headers.
 */
package common.metrics.micrometer.registry;

import io.micrometer.core.instrument.Meter;
import io.micrometer.core.ipc.http.HttpUrlConnectionSender;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricMeterSender {
    private Logger logger = LoggerFactory.getLogger(MetricMeterSender.class);
    private IMetricsMeterRegistryConfig config;

    public MetricMeterSender(IMetricsMeterRegistryConfig config) {
        this.config = config;
    }

    public void sendReport(List<Meter> meters) {
        try {
            new HttpUrlConnectionSender().post(config.getString(MetricsMeterConstants.CONFIG_SERVER_HOST))
                    .withHeader("appid", config.getAppId())
                    .withHeader("appkey", config.getString(MetricsMeterConstants.CONFIG_APPKEY))
                    .withPlainText(String.join("\n", meters.stream().map(MetricsMeterFormat::format).toList()))
                    .send();
        } catch (Throwable e) {
            // Any Throwable, such as a connection error, is logged as a warning and swallowed, so
            // a failed report never reaches the caller.
            logger.warn("metrics report failed: " + e);
        }
    }
}
