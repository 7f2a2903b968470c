// Stand-in for the remote metrics report server: prints each report and answers 200.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            var headers = exchange.getRequestHeaders();
            System.out.println("appid=" + headers.getFirst("appid") + " appkey=" + headers.getFirst("appkey"));
            System.out.println(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
        });
        server.start();
    }
}
