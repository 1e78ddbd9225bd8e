package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The weather: the platform's own Weather.ashx (today's words for its city, in the envelope)
 * and the weather service's current conditions (data/sk/{cityid}.html) and day forecast
 * (data/cityinfo/{cityid}.html), bare {"weatherinfo":{...}} objects. Every city's day is read
 * from weather.json.
 */
final class WeatherApi {

	/** The platform's city. */
	private static final String HOME_CITY = "101210401";

	private WeatherApi() {
	}

	static void register(StubServer server) {
		final JSONObject days = JSON.parseObject(StubServer.data("weather.json"));

		server.handle("/app/Service/Weather.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				String cityid = request.param("cityid") == null ? HOME_CITY : request.param("cityid");
				JSONObject day = days.getJSONObject(cityid);
				if (day == null) {
					return StubServer.Response.fail("没有该城市的天气");
				}
				JSONObject today = new JSONObject(true);
				today.put("ktk", day.getString("city") + " " + day.getString("weather") + " "
						+ day.getString("temp1") + "~" + day.getString("temp2"));
				today.put("status1", day.getString("weather"));
				return StubServer.Response.ok(today);
			}
		});

		server.handlePrefix("/data/sk/", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				JSONObject day = day(days, request, "/data/sk/");
				if (day == null) {
					return StubServer.Response.status(404, "no such city");
				}
				JSONObject info = info(day, request, "/data/sk/");
				// Only temp, WD, WS and time are added after city and cityid: the readings are
				// fixed per city in weather.json and time comes from the clock, while the weather
				// service's current conditions also carry fields such as SD (humidity).
				info.put("temp", day.getString("temp"));
				info.put("WD", day.getString("WD"));
				info.put("WS", day.getString("WS"));
				info.put("time", new SimpleDateFormat("HH:mm").format(new Date()));
				return weatherinfo(info);
			}
		});

		server.handlePrefix("/data/cityinfo/", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				JSONObject day = day(days, request, "/data/cityinfo/");
				if (day == null) {
					return StubServer.Response.status(404, "no such city");
				}
				JSONObject info = info(day, request, "/data/cityinfo/");
				// The weather service's day forecast also sends img1, img2 and ptime, which this
				// stub leaves out.
				info.put("weather", day.getString("weather"));
				info.put("temp1", day.getString("temp1"));
				info.put("temp2", day.getString("temp2"));
				return weatherinfo(info);
			}
		});
	}

	/** The city of a path such as /data/sk/101210401.html, or null. */
	private static String cityid(StubServer.Request request, String prefix) {
		String[] tail = request.tail(prefix);
		return tail.length == 1 && tail[0].endsWith(".html") ? tail[0].substring(0, tail[0].length() - 5) : null;
	}

	private static JSONObject day(JSONObject days, StubServer.Request request, String prefix) {
		String cityid = cityid(request, prefix);
		return cityid == null ? null : days.getJSONObject(cityid);
	}

	private static JSONObject info(JSONObject day, StubServer.Request request, String prefix) {
		JSONObject info = new JSONObject(true);
		info.put("city", day.getString("city"));
		info.put("cityid", cityid(request, prefix));
		return info;
	}

	private static StubServer.Response weatherinfo(JSONObject info) {
		JSONObject body = new JSONObject(true);
		body.put("weatherinfo", info);
		return StubServer.Response.json(body);
	}
}
