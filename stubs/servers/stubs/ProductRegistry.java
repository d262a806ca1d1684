/*
 * Stand-in for the product registry's SOAP service (webservices/WebHelper) and its picture
 * address (webservices/BeptImageQuery), which can't be reached from here. It answers from
 * stubs/servers/registry.json and serves the pictures in stubs/servers/images. Sign-in is a plain
 * stand-in: any login gets a session token, which the other calls must carry until Logout, unless
 * a test has set refuseLogins.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class ProductRegistry {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NAMESPACE = "http://globalservice.ws.bept.ids.by/";
	private static final JsonObject DATA = StubServer.data();
	private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** Set by a test's own call only: the registry then refuses every login. */
	public static volatile boolean refuseLogins;

	private static HttpServer server;
	private static int port;

	private ProductRegistry() {
	}

	/** Starts the registry, on the port it had if it ran before, and points WebHelper and BeptImageQuery at it. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/BEPTGlobalService", ProductRegistry::soap);
		server.createContext("/TIImage", ProductRegistry::image);
		server.start();
		port = server.getAddress().getPort();
		System.setProperty("bept.url", "http://127.0.0.1:" + port + "/BEPTGlobalService");
		System.setProperty("bept.image.url", "http://127.0.0.1:" + port + "/TIImage?id=%s_%s");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The picture stubs/servers/images/ID.png for ?id=ID, or 404. */
	private static void image(HttpExchange exchange) throws IOException {
		String id = String.valueOf(StubServer.query(exchange).get("id"));
		Path picture = Paths.get(StubServer.FOLDER + "images", id + ".png");
		if (id.matches("\\w+") && Files.isRegularFile(picture)) {
			StubServer.send(exchange, 200, "image/png", Files.readAllBytes(picture));
		} else {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void soap(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(StubServer.body(exchange))))
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element call = firstElement(body);
			String method = call.getLocalName();
			Element request = child(call, "request");
			reply = "<ns2:" + method + "Response xmlns:ns2=\"" + NAMESPACE + "\">"
					+ answer(method, request) + "</ns2:" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></S:Fault>";
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV
				+ "\"><S:Body>" + reply + "</S:Body></S:Envelope>";
		StubServer.send(exchange, status, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** The reply's content: errorCode, the header with its errorCode (and a new session's token), then the data. */
	private static String answer(String method, Element request) {
		if (method.equals("Login")) {
			if (refuseLogins) {
				return "<errorCode>OK</errorCode><header><errorCode>LOGIN_FAILED</errorCode></header>";
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return "<errorCode>OK</errorCode><header><errorCode>OK</errorCode><sessiontoken>" + token
					+ "</sessiontoken></header>";
		}
		String token = text(child(child(request, "header"), "sessiontoken"));
		if (!tokens.contains(token)) {
			return "<errorCode>OK</errorCode><header><errorCode>SESSION_INVALID</errorCode></header>";
		}
		StringBuilder reply = new StringBuilder("<errorCode>OK</errorCode><header><errorCode>OK</errorCode></header>");
		switch (method) {
		case "Logout":
			tokens.remove(token);
			break;
		case "getTradeitemByGTIN":
			JsonElement tradeitem = DATA.getAsJsonObject("tradeitems").get(text(child(request, "gtin")));
			if (tradeitem != null) {
				xml(reply, "ti", tradeitem);
			}
			break;
		case "getPartyByGLN":
			JsonElement name = DATA.getAsJsonObject("parties").get(text(child(request, "gln")));
			if (name != null) {
				xml(reply, "name", name);
			}
			break;
		default:
			throw new IllegalArgumentException("unknown operation " + method);
		}
		return reply.toString();
	}

	/** A JSON object as nested elements, a JSON value as an element's text. */
	private static void xml(StringBuilder out, String name, JsonElement value) {
		out.append('<').append(name).append('>');
		if (value.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
				xml(out, field.getKey(), field.getValue());
			}
		} else {
			out.append(escape(value.getAsString()));
		}
		out.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element firstElement(Node parent) {
		Node node = parent == null ? null : parent.getFirstChild();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/** The child element of that name, or null. */
	private static Element child(Element parent, String name) {
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String text(Element element) {
		return element == null ? null : element.getTextContent();
	}
}
