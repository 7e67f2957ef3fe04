// Stand-in for the remote config host: a tiny HTTP server on this machine (loopback only) that
// serves the files of one folder, such as config.json and the images it names. Used by tests and
// for a manual try: java stubs/configserver/ConfigServer.java <folder> [port]
// (on a device, forward the port first: adb reverse tcp:18765 tcp:18765).
package configserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Answers GET requests one at a time with the file at the request path below root, or 404.
 */
public class ConfigServer implements Closeable {
    /** The port the config_url string resource points at. */
    public static final int DEFAULT_PORT = 18765;

    private final ServerSocket socket = new ServerSocket();
    private final File root;

    public ConfigServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::serve, "config-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // Closed, or the client went away: wait for the next one.
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
        String requestLine = in.readLine();
        String header;
        do {
            header = in.readLine(); // request headers are not needed
        } while (header != null && !header.isEmpty());
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        File file = parts.length > 1 ? new File(root, parts[1].split("\\?")[0]).getCanonicalFile() : null;
        OutputStream out = client.getOutputStream();
        if (file == null || !file.isFile() || !file.getPath().startsWith(root.getPath())) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            String type = file.getName().endsWith(".json") ? "application/json"
                    : file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
        }
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        new ConfigServer(new File(args.length > 0 ? args[0] : "."),
                args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        System.out.println("Serving on http://localhost:" + (args.length > 1 ? args[1] : DEFAULT_PORT) + "/");
        Thread.currentThread().join();
    }
}
