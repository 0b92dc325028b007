package srdm.stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for the MongoDB server the srdm managers use (through com.srdm.mongodb): an in-memory
 * de.bwaldvogel mongo-java-server on a loopback port. Data is lost when it stops.
 * Port: first argument, else system property {@code mongo.port}, else 27017.
 * Not supported by it: the $switch expression; a positional projection ("a.$") returns the first
 * array element instead of the matched one.
 */
public class MongoStandIn {

	public static void main(String[] args) throws InterruptedException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mongo.port", "27017"));
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		Thread.currentThread().join();
	}
}
