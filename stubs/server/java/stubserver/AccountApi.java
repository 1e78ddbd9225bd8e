package stubserver;

/**
 * The endpoints of one area of the app; see StubServer.
 */
final class AccountApi {

	private AccountApi() {
	}

	static void register(StubServer server) {
	}
}
