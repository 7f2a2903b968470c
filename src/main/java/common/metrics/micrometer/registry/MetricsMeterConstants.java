/*
 * Collects the key strings for the metrics registry's settings; MetricsMeterRegistry reads the
 * four enable keys below as booleans when it decides which JVM and processor meters to bind at
 * construction.
 */
package common.metrics.micrometer.registry;

/**
 * 所有关于METRICS-Appender的一些配置都可以以这里定义的常量作为KEY从配置项中读出
 */
public class MetricsMeterConstants {
    /**
     * Only the namespace is held here; the other keys carry no prefix of their own.
     */
    public static final String CONFIG_PREFIX = "metrics";

    public static final String CONFIG_FILTER_ALLOW_NAMES = "filter.names.allow";

    public static final String CONFIG_FILTER_DENY_NAMES = "filter.names.deny";

    public static final String CONFIG_FILTER_ALLOW_TAGS = "filter.tags.allow";

    public static final String CONFIG_FILTER_DENY_TAGS = "filter.tags.deny";

    //以下配置项决定是否默认注册JVM及处理器相关的METER
    public static final String CONFIG_ENABLE_JVM_MEMORY = "jvm.memory.enable";

    public static final String CONFIG_ENABLE_JVM_GC = "jvm.gc.enable";

    public static final String CONFIG_ENABLE_JVM_THREAD = "jvm.thread.enable";

    public static final String CONFIG_ENABLE_PROCESSOR = "processor.enable";

    public static final String CONFIG_SERVER_HOST = "server.host";       //上报服务器地址

    public static final String CONFIG_APPID = "appid";

    public static final String CONFIG_APPKEY = "appkey";

}
