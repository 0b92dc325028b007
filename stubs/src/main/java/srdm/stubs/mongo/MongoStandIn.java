package srdm.stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;

/**
 * Stand-in for the MongoDB server the srdm managers use (through com.srdm.mongodb): an in-memory
 * de.bwaldvogel mongo-java-server 1.47.0 on a loopback port, on {@link StandInBackend} (its memory backend
 * plus what the managers' queries need: $switch, positional "a.$" in updates and find projections, dotted
 * $addFields, $project of paths inside arrays and of dotted computed fields, $substrBytes to the end, replies
 * holding missing values, $exists: false on paths through arrays). Data is lost when it stops.
 * Port: first argument, else system property {@code mongo.port}, else 27017.
 * Still lacking: $switch without a default; the $project fix of paths inside arrays applies to the pipeline's
 * last $project when only $match/$sort/$skip/$limit follow it; in a dotted $addFields a computed value starting with "$" is lost (the
 * engine evaluates it twice) and the parent must not be an array; positional "$" for arrays matched only
 * inside $or/$nor; whatever else mongo-java-server does not implement.
 */
public class MongoStandIn {

	public static void main(String[] args) throws InterruptedException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mongo.port", "27017"));
		MongoServer server = new MongoServer(new StandInBackend());
		server.bind("127.0.0.1", port);
		System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		Thread.currentThread().join();
	}
}
