package test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import de.bwaldvogel.mongo.MongoServer;

public class PraveenTest {

	@Test
	public void writesEachNewestFileAndAFolderLineToServerOutput() throws Exception {
		MongoServer server = StandIn.start();
		PrintStream out = System.out;
		File output = new File("serverOutput.txt");
		String text = "";
		try {
			Praveen.main(new String[] { StandIn.settings("127.0.0.1", server.getLocalAddress().getPort(), 500) });
			long deadline = System.currentTimeMillis() + 60000;
			while (!text.contains("Ended for device") && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
				text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
			}
		} finally {
			System.setOut(out);
			server.shutdownNow();
			output.delete();
		}
		assertTrue(text, text.contains("Ended for device :" + StandIn.DEVICE_A));
		assertTrue(text, text.contains("@PVN@C:\\boot.ini|100"));
		assertTrue(text, text.contains("@PVN@C:/Documents\\report.docx|3000"));
		assertTrue(text, text.contains("@PVN@C:/Documents\\notes.txt|400"));
		assertFalse(text, text.contains("report.docx|2"));
		assertFalse(text, text.contains("deleted.txt"));
		assertTrue(text, text.contains("C:| 1|100"));
		assertTrue(text, text.contains("C:/Documents| 2|3500"));
	}
}
