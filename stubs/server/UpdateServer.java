/*
 * Stand-in for the app's update servers (mts-version.example and mts-web.example): a plain HTTP
 * server on 127.0.0.1 that answers each GET with the file at the same path under its root folder
 * (the query is ignored), or 404. The folder holds what it is given: VersionControl.do (the
 * version line), MtsAppDownload.jsp (the store URL), upload/master/master.zip and
 * download/plistzip/<version>/<n>_plist.zip. It also stands in for the Eversafe bypass-policy
 * server (setting eversafe.url = its URL + "/eversafe"): the policy JSON is eversafe/mode/a.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;

    public UpdateServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL to give the app, for example http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a folder: java -cp target/classes server.UpdateServer <folder> <port>. */
    public static void main(String[] args) throws IOException {
        System.out.println(new UpdateServer(new File(args[0]), Integer.parseInt(args[1])).url());
    }
}
