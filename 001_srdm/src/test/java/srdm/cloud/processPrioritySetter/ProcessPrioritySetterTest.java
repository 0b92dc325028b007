package srdm.cloud.processPrioritySetter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

/**
 * At start the processPrioritySetter listener gives the server process the priority class of
 * processPrioritySetter.properties (IDLE, 64): on Linux (kernel32 stand-in) nice 19 for every thread of the process.
 */
class ProcessPrioritySetterTest {

	@Test
	void everyThreadOfTheServerRunsAtTheConfiguredPriority() throws Exception {
		// This starts the server, whose listener sets the priority before the threads are listed.
		SrdmTestServer.get();
		List<String> others = new ArrayList<>();
		// /proc/self/task holds one entry per thread of this JVM, which hosts the server, so this
		// only works on Linux.
		try (DirectoryStream<Path> tasks = Files.newDirectoryStream(Path.of("/proc/self/task"))) {
			for (Path task : tasks) {
				try {
					String stat = Files.readString(task.resolve("stat"));
					// the fields after "(name) ": state is the 3rd field of the line, nice the 19th
					String nice = stat.substring(stat.lastIndexOf(')') + 2).split(" ")[16];
					if (!"19".equals(nice)) {
						others.add(task.getFileName() + ": " + nice);
					}
				} catch (NoSuchFileException ended) {
					// the thread ended meanwhile
				}
			}
		}
		// Every thread away from nice 19 is reported with its id, not just the first one.
		assertTrue(others.isEmpty(), "threads not at nice 19: " + others);
	}
}
