// Stand-in for the photo-sharing service's REST API (photo_album, photo_add), JDK only.
// java stubs/PhotoService.java PORT USER:PASSWORD ALBUM... [USER:PASSWORD ALBUM...]
package stubs;

import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoService {
	public record Photo(String album, String title, String tag, byte[] bytes) {}

	private final Map<String, String> passwords = new HashMap<>();
	private final List<String[]> albums = new ArrayList<>(); // {user, name}; album id = index + 1
	public final List<Photo> photos = Collections.synchronizedList(new ArrayList<>());
	public final HttpServer server;

	public PhotoService(int port, String... accounts) throws IOException {
		String user = null;
		for (String arg : accounts) {
			if (arg.contains(":")) {
				user = arg.substring(0, arg.indexOf(':'));
				passwords.put(user, arg.substring(user.length() + 1));
			} else {
				albums.add(new String[] {user, arg});
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new PhotoService(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] login = (auth == null ? "" : new String(Base64.getDecoder().decode(auth.substring(6)), UTF_8)).split(":", 2);
		String user = login[0], path = ex.getRequestURI().getPath();
		if (login.length < 2 || !login[1].equals(passwords.get(user))) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"photo\"");
			send(ex, 401, "<rsp stat=\"fail\"/>");
		} else if (path.endsWith("/photo_album")) {
			StringBuilder xml = new StringBuilder("<rsp stat=\"ok\"><info>");
			for (int i = 0; i < albums.size(); i++) {
				if (albums.get(i)[0].equals(user)) {
					xml.append("<album><album_id>" + (i + 1) + "</album_id><name>"
							+ albums.get(i)[1].replace("&", "&amp;").replace("<", "&lt;") + "</name></album>");
				}
			}
			send(ex, 200, xml + "</info></rsp>");
		} else if (path.endsWith("/photo_add")) {
			Map<String, String> form = new HashMap<>();
			String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (head > 0 && name.find() && name.start() < head) {
					form.put(name.group(1), part.substring(head + 4, part.length() - 2));
				}
			}
			String album = form.getOrDefault("album_id", "");
			int id = album.matches("\\d{1,9}") ? Integer.parseInt(album) : 0;
			if (id < 1 || id > albums.size() || !albums.get(id - 1)[0].equals(user) || !form.containsKey("photo")) {
				send(ex, 400, "<rsp stat=\"fail\"/>");
				return;
			}
			Photo photo = new Photo(album, text(form.get("photo_title")), text(form.get("tag")), form.get("photo").getBytes(ISO_8859_1));
			photos.add(photo);
			System.out.println("stored in album " + album + ": title=" + photo.title() + " tag=" + photo.tag() + " bytes=" + photo.bytes().length);
			send(ex, 200, "<rsp stat=\"ok\"><info><photo_id>" + photos.size() + "</photo_id></info></rsp>");
		} else {
			send(ex, 404, "<rsp stat=\"fail\"/>");
		}
	}

	private static String text(String field) {
		return field == null ? null : new String(field.getBytes(ISO_8859_1), UTF_8);
	}

	private static void send(HttpExchange ex, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes(UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
