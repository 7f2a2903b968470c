/*
 * Drives MetricsMeterRegistry through system properties. start sets appid plus extra key/value
 * pairs, builds the registry on a mock clock, counts 3 orders on the global registry and advances
 * 60 seconds so the step value is readable. stop closes the registry and clears global meters and
 * all metrics.* properties between tests.
 */
package common.metrics.micrometer.registry;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import common.base.tools.sys.SystemTools;
import io.micrometer.core.instrument.Metrics;
import io.micrometer.core.instrument.MockClock;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

public class MetricsMeterRegistryTest {
    /**
     * The expected report line includes appId and host tags that the counter never sets, so the
     * registry is expected to add them.
     */
    private String line = "orders,appId=shop,host=" + SystemTools.getHostname() + ",shop=a count=3.0";
    private MetricsMeterRegistry registry;

    private void start(String... settings) {
        System.setProperty("metrics.appid", "shop");
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty("metrics." + settings[i], settings[i + 1]);
        }
        MockClock clock = new MockClock();
        registry = new MetricsMeterRegistry(new MetricsMeterRegistryConfig(), clock);
        Metrics.counter("orders", "shop", "a").increment(3);
        clock.addSeconds(60);
    }

    @After
    public void stop() {
        registry.close();
        Metrics.removeRegistry(registry);
        Metrics.globalRegistry.clear();
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("metrics."));
    }

    @Test
    public void publishLogsGlobalMetersWithCommonTags() {
        // Port 1 on loopback has no listener, so sending fails and only the logged output can be
        // checked.
        start("server.host", "http://127.0.0.1:1");
        registry.publish();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures stderr around the second publish, where the line is expected to appear.
        System.setErr(new PrintStream(log));
        registry.publish();
        System.setErr(err);
        assertTrue(log.toString().contains(line));
    }

    @Test
    public void reportsToServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder report = new StringBuilder();
        server.createContext("/", exchange -> {
            // Headers come back as a list, so the appkey value prints as "[k1]", followed by the
            // raw request body.
            report.append(exchange.getRequestHeaders().get("appkey")).append(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
        });
        server.start();
        start("appkey", "k1", "server.host", "http://127.0.0.1:" + server.getAddress().getPort());
        registry.publish();
        assertEquals("[k1]" + line, report.toString());
    }

    @Test
    public void denyBeatsAllow() {
        // Tracing the meters: orders shop=a is allowed by prefix "ord"; orders shop=b is denied
        // first; other vip=1 is allowed by tag; plain other matches no allow entry and is denied,
        // leaving 2.
        start("filter.names.allow", "ord", "filter.tags.allow", "vip=1", "filter.tags.deny", "shop=b");
        Metrics.counter("orders", "shop", "b");
        Metrics.counter("other", "vip", "1");
        Metrics.counter("other");
        assertEquals(2, registry.getMeters().size());
    }

    @Test
    public void bindsOnlyEnabledJvmMeters() {
        // get throws if jvm.memory.used is missing, while find returns null, showing that the
        // unenabled system meters were not bound.
        start("jvm.memory.enable", "true");
        registry.get("jvm.memory.used").gauge();
        assertNull(registry.find("system.cpu.count").gauge());
    }
}
