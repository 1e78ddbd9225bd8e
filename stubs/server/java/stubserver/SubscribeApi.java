package stubserver;

/**
 * The endpoints of one area of the app; see StubServer.
 */
final class SubscribeApi {

	private SubscribeApi() {
	}

	static void register(StubServer server) {
	}
}
