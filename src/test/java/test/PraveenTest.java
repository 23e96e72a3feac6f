package test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.Test;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;

public class PraveenTest {

	@Test
	public void writesEachNewestFileAndAFolderLineToServerOutputAndEnds() throws Exception {
		// An empty list means the run sees only the sample data.
		String text = run(new ArrayList<Document>());
		assertTrue(text, text.contains("Ended for device :" + StandIn.DEVICE_A));
		assertTrue(text, text.contains("@PVN@C:\\boot.ini|100"));
		assertTrue(text, text.contains("@PVN@C:/Documents\\report.docx|3000"));
		assertTrue(text, text.contains("@PVN@C:/Documents\\notes.txt|400"));
		// An older report.docx version of size 2 must not appear, and neither may deleted.txt,
		// which is not present.
		assertFalse(text, text.contains("report.docx|2"));
		assertFalse(text, text.contains("deleted.txt"));
		// Folder lines give the file count and a running size total: C: gives 100, and
		// C:/Documents adds 3000 and 400 to reach 3500.
		assertTrue(text, text.contains("C:| 1|100"));
		assertTrue(text, text.contains("C:/Documents| 2|3500"));
	}

	@Test
	public void countsOnlyTheNewestVersionWhenVersionsSpanPages() throws Exception {
		List<Document> versions = new ArrayList<Document>();
		// Two hundred old versions, each of size 10, at times 0 to 199.
		for (long time = 0; time < 200; time++) {
			versions.add(reportVersion(time, 10));
		}
		// added last, the newest version falls on the second page of 200
		versions.add(reportVersion(5000, 4000));
		String text = run(versions);
		assertTrue(text, text.contains("@PVN@C:/Documents\\report.docx|4000"));
		// The running total becomes 100 from C:, plus 4000, plus 400, which gives 4500. Had an
		// older page's version been counted, the total would differ.
		assertTrue(text, text.contains("C:/Documents| 2|4500"));
	}

	private static Document reportVersion(long time, long size) {
		return new Document("deviceUUID", StandIn.DEVICE_A).append("folder", false).append("present", true)
				.append("devicePath", "C:/Documents").append("fileName", "report.docx")
				.append("lastServerModifiedTime", time).append("size", size);
	}

	// Runs Praveen on the sample data with the versions added after it, and returns its serverOutput.txt.
	private static String run(List<Document> versions) throws Exception {
		MongoServer server = StandIn.start();
		int port = server.getLocalAddress().getPort();
		// Praveen writes serverOutput.txt into its working directory, so each run gets a fresh
		// directory.
		File dir = Files.createTempDirectory("praveen").toFile();
		try {
			MongoClient client = new MongoClient("127.0.0.1", port);
			MongoCollection<Document> images = client.getDatabase("zallavia001").getCollection("BACKUP_IMAGE_01");
			for (Document version : versions) {
				images.insertOne(version);
			}
			client.close();
			// A limit of 500 sets the page size used by the run.
			assertTrue("Praveen did not end", StandIn.ends(Praveen.class, StandIn.settings("127.0.0.1", port, 500), dir));
			return new String(Files.readAllBytes(new File(dir, "serverOutput.txt").toPath()), StandardCharsets.UTF_8);
		} finally {
			server.shutdownNow();
			// The file is deleted first because File.delete removes a directory only when it is
			// empty.
			new File(dir, "serverOutput.txt").delete();
			dir.delete();
		}
	}
}
