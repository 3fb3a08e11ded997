// Stand-in for the portal's upload endpoint: saves each posted file in ./uploads, answers {"message":"<saved name>"}.
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class UploadServer {

	public static HttpServer start(int port, final File dir) throws IOException {
		dir.mkdirs();
		final AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
			int head = body.indexOf("filename=\"") + 10;
			String name = count.incrementAndGet() + "_" + new File(body.substring(head, body.indexOf('"', head))).getName();
			int start = body.indexOf("\r\n\r\n", head) + 4;
			Files.write(new File(dir, name).toPath(), body.substring(start, body.indexOf(boundary, start)).getBytes(ISO_8859_1));
			byte[] answer = ("{\"message\":\"" + name + "\"}").getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("upload server on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, new File("uploads")).getAddress());
	}
}
