package telvadex.learnchinese;

import java.io.File;
import java.net.Socket;

/** Starts stubs/StubServer.java on 127.0.0.1:80 once per JVM, unless one already answers there. */
public class StubServerProcess {

	private static Process process;

	public static synchronized void ensureRunning() throws Exception {
		if (answers())
			return;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/StubServer.java").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				process.destroy();
			}
		});
		// Waits up to a minute (600 × 100 ms), then returns even if nothing answers.
		for (int i = 0; i < 600 && !answers(); i++)
			Thread.sleep(100);
	}

	private static boolean answers() {
		try {
			new Socket("127.0.0.1", 80).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
