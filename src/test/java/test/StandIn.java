package test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

import de.bwaldvogel.mongo.MongoServer;
import mongo.MongoServerStandIn;

// Starts the MongoDB stand-in with the sample data and writes a settings file that points the programs at it.
class StandIn {

	static final String DEVICE_A = "3e4f5a6b7c8d9e0f1a2b3c4d5e6f7a8b";
	static final String DEVICE_B = "9b8a7c6d5e4f30211203948576afbecd";
	static final String DEVICE_C = "c0ffee00112233445566778899aabbcc";

	static MongoServer start() throws Exception {
		// Port 0 lets the system pick a free port; callers read it back from getLocalAddress.
		return MongoServerStandIn.start(0, "stubs/sample-data.json");
	}

	static String settings(String mongoIP, int port, int limit) throws IOException {
		File file = File.createTempFile("settings", ".properties");
		file.deleteOnExit();
		try (Writer writer = new FileWriter(file)) {
			// thread=1 keeps runs single-threaded, and limit sets how many documents a page holds.
			writer.write("mongoIP=" + mongoIP + "\nmongoPort=" + port + "\ndeviceUUID=" + DEVICE_A + "\nthread=1\nlimit=" + limit + "\n");
		}
		return file.getPath();
	}

	// Runs a program in a JVM of its own, in dir, as a user starts it; false if it has not ended within a minute.
	static boolean ends(Class<?> program, String settings, File dir) throws Exception {
		File log = File.createTempFile("run", ".log");
		log.deleteOnExit();
		// Output goes to a file so a chatty child cannot fill the pipe and stall.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), program.getName(), settings).directory(dir)
				.redirectErrorStream(true).redirectOutput(log).start();
		try {
			return process.waitFor(60, TimeUnit.SECONDS);
		} finally {
			// Kills a run that overran, so no JVM stays behind; after a normal end it does
			// nothing.
			process.destroyForcibly();
		}
	}
}
