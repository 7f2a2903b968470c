/*
 * Builds a step-based Micrometer registry that, when constructed, installs a name/tag filter, adds
 * host and appId as common tags, binds optional JVM and processor meters, starts its publishing
 * thread and joins the global Metrics registry. At each step, publish logs every meter and, when
 * the config is enabled, passes the same meters to the sender. The constructor order matters,
 * because filters and common tags only act on meters registered after them.
 */
package common.metrics.micrometer.registry;

import common.base.tools.sys.SystemTools;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.Metrics;
import io.micrometer.core.instrument.Tags;
import io.micrometer.core.instrument.binder.jvm.JvmGcMetrics;
import io.micrometer.core.instrument.binder.jvm.JvmMemoryMetrics;
import io.micrometer.core.instrument.binder.jvm.JvmThreadMetrics;
import io.micrometer.core.instrument.binder.system.ProcessorMetrics;
import io.micrometer.core.instrument.step.StepMeterRegistry;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Metrics埋点上报脚手架
 * 每个周期把所有埋点输出到日志, 配置启用时再通过MetricMeterSender上报
 *
 * 注意：构造时会通过Metrics.addRegistry把自身加入Metrics.globalRegistry
 */
public class MetricsMeterRegistry extends StepMeterRegistry {
    private Logger logger = LoggerFactory.getLogger(MetricsMeterRegistry.class);
    /**
     * Kept so publish can check enabled() on every step.
     */
    private IMetricsMeterRegistryConfig config;
    private MetricMeterSender meterSender;

    public MetricsMeterRegistry(IMetricsMeterRegistryConfig config, Clock clock){
        super(config,clock);
        this.config = config;
        //放在前面可以过滤掉一些不想统计的埋点
        config()
                .meterFilter(new MetricsMeterFilter(config));
        meterSender = new MetricMeterSender(config);
        //重要, 这句话使得registry端不用每个埋点上都加上这两个tag
        String hostname = SystemTools.getHostname();
        // Set before bindJvmMeter so the JVM and processor meters also carry host and appId.
        config().commonTags("host",hostname,"appId",config.getAppId());
        bindJvmMeter(config);

        // From here on the publish thread runs once per step, so every field above must already be
        // set.
        start(Executors.defaultThreadFactory());
        // Joining Metrics.globalRegistry lets code that records through the static Metrics facade
        // reach this registry too.
        Metrics.addRegistry(this);
    }

    /**
     * 按配置绑定JVM及处理器相关的METER
     */
    private void bindJvmMeter(IMetricsMeterRegistryConfig config){
        // Each bound meter gets category=system in addition to the host and appId common tags.
        Tags commonTags = Tags.of("category","system");
        if (config.getBoolean(MetricsMeterConstants.CONFIG_ENABLE_JVM_MEMORY))
            new JvmMemoryMetrics(commonTags).bindTo(this);
        if (config.getBoolean(MetricsMeterConstants.CONFIG_ENABLE_JVM_GC))
            new JvmGcMetrics(commonTags).bindTo(this);
        if (config.getBoolean(MetricsMeterConstants.CONFIG_ENABLE_JVM_THREAD))
            new JvmThreadMetrics(commonTags).bindTo(this);
        if (config.getBoolean(MetricsMeterConstants.CONFIG_ENABLE_PROCESSOR))
            new ProcessorMetrics(commonTags).bindTo(this);
    }

    public MetricsMeterRegistry(IMetricsMeterRegistryConfig config){
        this(config,Clock.SYSTEM);
    }

    /**
     * 输出日志, 并根据配置上报
     */
    @Override
    protected void publish() {
        //每个埋点都输出到日志
        getMeters().forEach(m->{
            logger.info(MetricsMeterFormat.format(m));
        });
        // Logging above always happens; only the upload depends on enabled().
        if (config.enabled()){
            meterSender.sendReport(getMeters());
        }
    }

    @Override
    protected TimeUnit getBaseTimeUnit() {
        // Time-based meters such as timers are converted to milliseconds when read.
        return TimeUnit.MILLISECONDS;
    }

}
