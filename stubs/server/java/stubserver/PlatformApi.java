package stubserver;

/**
 * The endpoints of one area of the app; see StubServer.
 */
final class PlatformApi {

	private PlatformApi() {
	}

	static void register(StubServer server) {
	}
}
