/*
 * Stand-in for the animal registry's JSON services over HTTPS (webservices/WebHelperAits), which
 * can't be reached from here. It answers from stubs/servers/registry.json and from what
 * changePassports has received, with a self-signed certificate for 127.0.0.1 made by keytool at
 * its first start into the test JVM's javax.net.ssl.trustStore. Sign-in is a plain stand-in: any
 * login gets a token, and every later call must carry one.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class AnimalRegistry {
	private static final JsonObject DATA = StubServer.data();
	private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** Passports received by changePassports, by IdNum. */
	private static final Map<String, JsonArray> received = new ConcurrentHashMap<String, JsonArray>();
	/** The protocol (a Status) of each changePassports call, by requestGuid. */
	private static final Map<String, JsonObject> protocols = new ConcurrentHashMap<String, JsonObject>();

	private static SSLContext ssl;
	private static HttpsServer server;
	private static int port;

	private AnimalRegistry() {
	}

	/** Starts the registry, on the port it had if it ran before, and points WebHelperAits at it. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		if (ssl == null) {
			ssl = selfSignedContext();
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/services/", AnimalRegistry::handle);
		server.start();
		port = server.getAddress().getPort();
		System.setProperty("aits.url", "https://127.0.0.1:" + port);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static SSLContext selfSignedContext() throws Exception {
		File store = new File(System.getProperty("javax.net.ssl.trustStore"));
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		// Made once a JVM, as the trust store is the JVM's; keytool refuses an existing alias.
		if (System.getProperty("stub.keystore.made") == null) {
			store.delete();
			makeKeyStore(store, password);
			System.setProperty("stub.keystore.made", "true");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		return context;
	}

	private static void makeKeyStore(File store, char[] password) throws Exception {
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "registry", "-keyalg", "RSA", "-validity", "7",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool could not make " + store);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/services/".length());
		Map<String, String> query = StubServer.query(exchange);
		String body = StubServer.body(exchange);
		int status = 200;
		JsonElement reply;
		try {
			if (call.startsWith("Auth.svc/")) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				reply = call.equals("Auth.svc/auth") ? authRes(token) : new JsonPrimitive(token);
			} else if (!tokens.contains(String.valueOf(query.get("authToken")))) {
				status = 401;
				reply = JsonNull.INSTANCE;
			} else {
				reply = answer(call, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
				if (reply == null) {
					status = 404;
					reply = JsonNull.INSTANCE;
				}
			}
		} catch (Exception e) {
			status = 400;
			reply = new JsonPrimitive(String.valueOf(e));
		}
		StubServer.send(exchange, status, "application/json; charset=utf-8",
				reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonElement answer(String call, Map<String, String> query, String body, String type)
			throws Exception {
		String idNum = query.get("idNum");
		switch (call) {
		case "Passports.svc/getOnePassportMobileJson":
			JsonArray passports = animal(idNum, "passports");
			passports.addAll(received.getOrDefault(idNum, new JsonArray()));
			return passports;
		case "Events.svc/getOneCowEvents2MobileJson":
			return animal(idNum, "events");
		case "Events.svc/getBreedsJson":
			return DATA.get("breeds");
		case "Passports.svc/changePassports":
			return changePassports(query.get("requestGuid"), type != null && type.contains("xml")
					? fromXml(body) : JsonParser.parseString(body).getAsJsonArray());
		case "Protocols.svc/getProtocolJson":
			JsonObject protocol = protocols.get(String.valueOf(query.get("requestGuid")));
			return protocol == null ? JsonNull.INSTANCE : protocol;
		case "KizOrigin.svc/getOrigin":
			return origin(JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Data"));
		default:
			return null;
		}
	}

	private static JsonObject authRes(String token) {
		JsonObject res = new JsonObject();
		res.addProperty("Status", "OK");
		res.addProperty("Code", "0");
		res.addProperty("Data", token);
		return res;
	}

	/** A copy of the animal's list, empty for an unknown idNum. */
	private static JsonArray animal(String idNum, String list) {
		JsonObject animal = idNum == null ? null : DATA.getAsJsonObject("animals").getAsJsonObject(idNum);
		return animal == null ? new JsonArray() : animal.getAsJsonArray(list).deepCopy();
	}

	/** Keeps each InPassp as a passport of its IdNum, and the call's protocol under its requestGuid. */
	private static JsonObject changePassports(String requestGuid, JsonArray inPassports) {
		JsonArray messages = new JsonArray();
		for (JsonElement element : inPassports) {
			JsonObject in = element.getAsJsonObject();
			String idNum = in.get("IdNum").getAsString();
			JsonObject passport = new JsonObject();
			passport.addProperty("IdNumber", idNum);
			passport.add("NumberInCountry", in.get("OldNum"));
			passport.add("Name", in.get("Name"));
			passport.add("Sex", in.get("Sex"));
			passport.add("Breed", in.get("Breed"));
			passport.add("BirthDate", in.get("BirthDate"));
			passport.add("MotherIdNumber", in.get("CowNum"));
			passport.add("MotherName", in.get("CowName"));
			passport.addProperty("PassportDate", LocalDate.now().toString());
			received.computeIfAbsent(idNum, id -> new JsonArray()).add(passport);
			JsonObject message = new JsonObject();
			message.addProperty("N", "0");
			message.addProperty("Msg", "Паспорт " + idNum + " принят");
			messages.add(message);
		}
		JsonObject protocol = new JsonObject();
		protocol.addProperty("Status", "OK");
		protocol.add("Data", messages);
		protocols.put(String.valueOf(requestGuid), protocol);
		return protocol;
	}

	/** ArrayOfInPassp XML as the JSON array that the same passports would be. */
	private static JsonArray fromXml(String body) throws Exception {
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body))).getElementsByTagName("InPassp");
		JsonArray passports = new JsonArray();
		for (int i = 0; i < items.getLength(); i++) {
			JsonObject passport = new JsonObject();
			for (Node field = items.item(i).getFirstChild(); field != null; field = field.getNextSibling()) {
				if (field instanceof Element) {
					passport.addProperty(field.getNodeName(), field.getTextContent());
				}
			}
			passports.add(passport);
		}
		return passports;
	}

	/** The origin of each KIZ number sent; null for one the registry doesn't know. */
	private static JsonObject origin(JsonArray kizes) {
		JsonArray origins = new JsonArray();
		for (JsonElement kiz : kizes) {
			JsonObject origin = new JsonObject();
			String number = kiz.getAsJsonObject().get("KizNumber").getAsString();
			origin.addProperty("KizNumber", number);
			JsonElement known = DATA.getAsJsonObject("kizOrigins").get(number);
			origin.add("Origin", known == null ? JsonNull.INSTANCE : known);
			origins.add(origin);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("Status", "OK");
		reply.add("Data", origins);
		return reply;
	}
}
