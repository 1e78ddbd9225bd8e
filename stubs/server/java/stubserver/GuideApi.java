package stubserver;

/**
 * The endpoints of one area of the app; see StubServer.
 */
final class GuideApi {

	private GuideApi() {
	}

	static void register(StubServer server) {
	}
}
