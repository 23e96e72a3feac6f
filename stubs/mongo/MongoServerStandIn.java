/*
 * Stand-in for the back end's MongoDB server, for trying and testing the programs on this machine only:
 * mongo-java-server's in-memory backend on 127.0.0.1, with the server side of SCRAM-SHA-1 for the one
 * user that the programs send (USERNAME / PASSWORD), and optional sample data loaded into zallavia001.
 * Start: MongoServerStandIn [port, default 27017] [extended-JSON file { "COLLECTION": [ documents ] }]
 */
package mongo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

public class MongoServerStandIn extends MemoryBackend {

	private static final String USER = "USERNAME";
	private static final String PASSWORD = "PASSWORD";
	private static final int ITERATIONS = 10000;
	// per connection: the SCRAM messages so far and the server signature to send at the end
	private static final AttributeKey<String[]> CONVERSATION = AttributeKey.valueOf("scramConversation");

	public static void main(String[] args) throws Exception {
		MongoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 27017, args.length > 1 ? args[1] : null);
		System.out.println("MongoDB stand-in listening on " + server.getLocalAddress());
	}

	public static MongoServer start(int port, String dataFile) throws Exception {
		MongoServer server = new MongoServer(new MongoServerStandIn());
		server.bind("127.0.0.1", port);
		if (dataFile != null) {
			MongoClient client = new MongoClient("127.0.0.1", server.getLocalAddress().getPort());
			MongoDatabase db = client.getDatabase("zallavia001");
			org.bson.Document data = org.bson.Document.parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
			for (Map.Entry<String, Object> collection : data.entrySet()) {
				@SuppressWarnings("unchecked")
				List<org.bson.Document> documents = (List<org.bson.Document>) collection.getValue();
				db.getCollection(collection.getKey()).insertMany(documents);
			}
			client.close();
		}
		return server;
	}

	@Override
	public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
		// Only saslStart and saslContinue are taken over here, and neither the mechanism field nor
		// the database name is read, so unlike a MongoDB server every attempt is handled as
		// SCRAM-SHA-1 for the one built-in user.
		if (command.equals("saslStart")) {
			return saslStart(channel, payload(query));
		}
		if (command.equals("saslContinue")) {
			return saslContinue(channel, payload(query));
		}
		return super.handleCommand(channel, databaseName, command, query);
	}

	private static String payload(Document query) {
		return new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
	}

	private static Document reply(boolean done, String payload) {
		return new Document("conversationId", 1).append("done", done)
				.append("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8))).append("ok", 1);
	}

	// returned, not thrown: the driver authenticates with OP_QUERY, where a thrown error drops the connection
	private static Document authenticationFailed() {
		return new Document("ok", 0).append("errmsg", "Authentication failed.").append("code", 18)
				.append("codeName", "AuthenticationFailed");
	}

	// client-first "n,,n=USER,r=NONCE" -> server-first "r=NONCE+OURS,s=SALT,i=ITERATIONS"
	private Document saslStart(Channel channel, String clientFirst) {
		if (!clientFirst.startsWith("n,,")) {
			return authenticationFailed();
		}
		String clientFirstBare = clientFirst.substring(3);
		Map<String, String> fields = fields(clientFirstBare);
		// Unlike MongoDB, which looks the user up among the credentials stored on the server, this
		// accepts only the fixed USER name.
		if (!USER.equals(fields.get("n")) || fields.get("r") == null) {
			return authenticationFailed();
		}
		// A new salt is drawn for each attempt, whereas MongoDB sends the salt stored with the
		// user's credentials, which stays the same from one login to the next.
		SecureRandom random = new SecureRandom();
		byte[] nonce = new byte[18];
		byte[] salt = new byte[16];
		random.nextBytes(nonce);
		random.nextBytes(salt);
		String serverFirst = "r=" + fields.get("r") + Base64.getEncoder().encodeToString(nonce) + ",s="
				+ Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
		channel.attr(CONVERSATION).set(new String[] { clientFirstBare, serverFirst, null });
		return reply(false, serverFirst);
	}

	// client-final "c=biws,r=NONCE,p=PROOF" -> server-final "v=SIGNATURE"; then an empty step ends it
	private Document saslContinue(Channel channel, String clientFinal) {
		String[] conversation = channel.attr(CONVERSATION).getAndSet(null);
		if (conversation == null) {
			return authenticationFailed();
		}
		if (conversation[2] != null) {
			return reply(true, "");
		}
		Map<String, String> serverFirst = fields(conversation[1]);
		Map<String, String> fields = fields(clientFinal);
		int proofAt = clientFinal.lastIndexOf(",p=");
		if (!serverFirst.get("r").equals(fields.get("r")) || proofAt < 0) {
			return authenticationFailed();
		}
		String authMessage = conversation[0] + "," + conversation[1] + "," + clientFinal.substring(0, proofAt);
		byte[] saltedPassword = hi(DigestUtils.md5Hex(USER + ":mongo:" + PASSWORD), Base64.getDecoder().decode(serverFirst.get("s")));
		byte[] storedKey = DigestUtils.sha1(hmac(saltedPassword, "Client Key"));
		byte[] clientSignature = hmac(storedKey, authMessage);
		byte[] clientKey = Base64.getDecoder().decode(fields.get("p"));
		if (clientKey.length != clientSignature.length) {
			return authenticationFailed();
		}
		for (int i = 0; i < clientKey.length; i++) {
			clientKey[i] ^= clientSignature[i];
		}
		if (!MessageDigest.isEqual(storedKey, DigestUtils.sha1(clientKey))) {
			return authenticationFailed();
		}
		conversation[2] = "v=" + Base64.getEncoder().encodeToString(hmac(hmac(saltedPassword, "Server Key"), authMessage));
		channel.attr(CONVERSATION).set(conversation);
		return reply(false, conversation[2]);
	}

	private static Map<String, String> fields(String message) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : message.split(",")) {
			if (field.length() > 1 && field.charAt(1) == '=') {
				fields.put(field.substring(0, 1), field.substring(2));
			}
		}
		return fields;
	}

	private static byte[] hi(String password, byte[] salt) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 160)).getEncoded();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] hmac(byte[] key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
