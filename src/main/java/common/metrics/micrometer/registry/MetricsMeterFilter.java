/*
 * Decides, for each meter id, whether the registry keeps it, using comma-separated name prefixes
 * and key=value tag entries read from config. Deny lists are checked first. With no allow lists
 * configured the reply is neutral; otherwise the meter must match an allow list or it is denied.
 */
package common.metrics.micrometer.registry;

import static common.metrics.micrometer.registry.MetricsMeterConstants.*;

import io.micrometer.core.instrument.Meter;
import io.micrometer.core.instrument.config.MeterFilter;
import io.micrometer.core.instrument.config.MeterFilterReply;

import java.util.List;

public class MetricsMeterFilter implements MeterFilter {
    private IMetricsMeterRegistryConfig config;

    public MetricsMeterFilter(IMetricsMeterRegistryConfig config) {
        this.config = config;
    }

    @Override
    public MeterFilterReply accept(Meter.Id id) {
        if (matches(id, CONFIG_FILTER_DENY_NAMES, CONFIG_FILTER_DENY_TAGS)) {
            return MeterFilterReply.DENY;
        }
        if (list(CONFIG_FILTER_ALLOW_NAMES).isEmpty() && list(CONFIG_FILTER_ALLOW_TAGS).isEmpty()) {
            return MeterFilterReply.NEUTRAL;
        }
        return matches(id, CONFIG_FILTER_ALLOW_NAMES, CONFIG_FILTER_ALLOW_TAGS) ? MeterFilterReply.ACCEPT : MeterFilterReply.DENY;
    }

    /**
     * True when the name starts with any listed prefix, or when any tag rendered as key=value
     * equals a listed entry exactly; for example, tag shop=a matches "shop=a" but not " shop=a".
     */
    private boolean matches(Meter.Id id, String names, String tags) {
        return list(names).stream().anyMatch(id.getName()::startsWith)
                || id.getTags().stream().map(tag -> tag.getKey() + "=" + tag.getValue()).anyMatch(list(tags)::contains);
    }

    private List<String> list(String name) {
        String value = config.getString(name);
        // A null or empty setting yields an empty list that matches nothing; entries are split on
        // commas and not trimmed.
        return value == null || value.isEmpty() ? List.of() : List.of(value.split(","));
    }
}
