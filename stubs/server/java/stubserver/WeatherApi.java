package stubserver;

/**
 * The endpoints of one area of the app; see StubServer.
 */
final class WeatherApi {

	private WeatherApi() {
	}

	static void register(StubServer server) {
	}
}
