package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bson.Document;
import org.junit.Test;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

public class LatestVerUpdateWithThreadsAndCursor1Test {

	@Test
	public void storesLatestVersionsSizeOfEachDueDeviceAndEnds() throws Exception {
		MongoServer server = StandIn.start();
		int port = server.getLocalAddress().getPort();
		MongoClient client = new MongoClient("127.0.0.1", port);
		try {
			MongoDatabase db = client.getDatabase("zallavia001");
			MongoCollection<Document> done = db.getCollection("DEVICE_LATEST_VERSION_UPDATED");
			// A device already in the done collection is expected to be skipped. That is why no
			// info document for DEVICE_C is checked for below.
			done.insertOne(new Document("deviceUUID", StandIn.DEVICE_C));

			// limit 1: every folder and every file version is a page of its own
			assertTrue("the run did not end",
					StandIn.ends(LatestVerUpdateWithThreadsAndCursor1.class, StandIn.settings("127.0.0.1", port, 1), null));
			// Three entries: the DEVICE_C marker inserted above plus one each for DEVICE_A and
			// DEVICE_B.
			assertEquals(3, done.count());

			MongoCollection<Document> info = db.getCollection("LATEST_DEVICE_BACKUP_INFO");
			Document a = info.find(new Document("deviceUUID", StandIn.DEVICE_A)).first();
			// For A, 3500 is the sum of its newest versions only, while storageUtilized (17000)
			// counts more. B shows the same gap, 6000 against 11000.
			assertEquals(Long.valueOf(3500), a.getLong("latestVersionsSize"));
			assertEquals(Long.valueOf(17000), a.getLong("storageUtilized"));
			assertEquals(Boolean.FALSE, a.getBoolean("isDecoupled"));
			Document b = info.find(new Document("deviceUUID", StandIn.DEVICE_B)).first();
			assertEquals(Long.valueOf(6000), b.getLong("latestVersionsSize"));
			assertEquals(Long.valueOf(11000), b.getLong("storageUtilized"));
			assertEquals(Boolean.TRUE, b.getBoolean("isDecoupled"));
			assertNull(info.find(new Document("deviceUUID", StandIn.DEVICE_C)).first());
		} finally {
			client.close();
			server.shutdownNow();
		}
	}
}
