/*
 * Renders a meter as one line: the name, then ",key=value" for each tag, then " statistic=value"
 * for each measurement. A counter at 3 with tag shop=a gives "orders,shop=a count=3.0".
 */
package common.metrics.micrometer.registry;

import io.micrometer.core.instrument.Meter;

public class MetricsMeterFormat {

    public static String format(Meter meter) {
        StringBuilder line = new StringBuilder(meter.getId().getName());
        for (var tag : meter.getId().getTags()) {
            line.append(',').append(tag.getKey()).append('=').append(tag.getValue());
        }
        for (var measurement : meter.measure()) {
            line.append(' ').append(measurement.getStatistic().getTagValueRepresentation())
                    .append('=').append(measurement.getValue());
        }
        return line.toString();
    }
}
