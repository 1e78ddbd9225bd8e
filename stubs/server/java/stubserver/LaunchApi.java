package stubserver;

/**
 * The endpoints of one area of the app; see StubServer.
 */
final class LaunchApi {

	private LaunchApi() {
	}

	static void register(StubServer server) {
	}
}
