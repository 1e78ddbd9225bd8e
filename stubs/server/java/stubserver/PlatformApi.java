package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

/**
 * The app platform's endpoints: the catalogue of the platform's apps
 * (platform-apps.json) with each app's package file (platform-apk/, each made
 * with aapt from a manifest alone), and the online interviews with their
 * records (platform-interviews.json).
 */
final class PlatformApi {

	private static final String CLASS_ID = "215";

	private PlatformApi() {
	}

	static void register(StubServer server) {
		final JSONArray apps = JSON.parseArray(StubServer.data("platform-apps.json"));
		JSONObject talks = JSON.parseObject(StubServer.data("platform-interviews.json"));
		final JSONArray interviews = talks.getJSONArray("interviews");
		final JSONArray records = talks.getJSONArray("records");

		// One page of the catalogue; code is the number of apps in all.
		server.handle("/e/extend/service/applist.php", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				if (!CLASS_ID.equals(request.param("classid"))) {
					return appRefusal("没有这个栏目");
				}
				int[] range = range(request, apps.size());
				if (range == null) {
					return appRefusal("分页参数错误");
				}
				if (range[0] >= range[1]) {
					return appRefusal("没有更多应用");
				}
				return appAnswer(apps.size(), new JSONArray(apps.subList(range[0], range[1])));
			}
		});

		// One app, by its package name.
		server.handle("/e/extend/service/appdetail.php", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				if (!CLASS_ID.equals(request.param("classid"))) {
					return appRefusal("没有这个栏目");
				}
				for (int i = 0; i < apps.size(); i++) {
					if (apps.getJSONObject(i).getString("main").equals(request.param("main"))) {
						JSONArray one = new JSONArray();
						one.add(apps.getJSONObject(i));
						return appAnswer(1, one);
					}
				}
				return appRefusal("没有这个应用");
			}
		});

		// An app's package file, with its length.
		server.handlePrefix("/d/file/apps/", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) throws Exception {
				String name = request.path.substring("/d/file/apps/".length());
				InputStream in = name.contains("/") ? null
						: PlatformApi.class.getResourceAsStream("/stubserver/platform-apk/" + name);
				if (in == null) {
					return StubServer.Response.status(404, "no such file: " + name);
				}
				return new StubServer.Response(200, "application/vnd.android.package-archive",
						StubServer.readAll(in));
			}
		});

		server.handle("/e/extend/service/interview.php", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return page(request, interviews);
			}
		});

		// The records of one interview.
		server.handle("/e/extend/service/record.php", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				String id = request.param("id");
				boolean known = false;
				for (int i = 0; i < interviews.size(); i++) {
					known |= interviews.getJSONObject(i).getString("id").equals(id);
				}
				if (!known) {
					return StubServer.Response.fail("没有这个访谈");
				}
				JSONArray own = new JSONArray();
				for (int i = 0; i < records.size(); i++) {
					if (id.equals(records.getJSONObject(i).getString("interviewPkid"))) {
						own.add(records.getJSONObject(i));
					}
				}
				return page(request, own);
			}
		});
	}

	/** [from, to) of the page the request asks for (page counts from 0), or null. */
	private static int[] range(StubServer.Request request, int total) {
		try {
			int page = Integer.parseInt(request.param("page"));
			int size = Integer.parseInt(request.param("pagesize"));
			if (page < 0 || size <= 0) {
				return null;
			}
			long from = (long) page * size;
			return new int[] { (int) Math.min(from, total), (int) Math.min(from + size, total) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A page of the list in the envelope; past the end, code -1. */
	private static StubServer.Response page(StubServer.Request request, JSONArray all) {
		int[] range = range(request, all.size());
		if (range == null) {
			return StubServer.Response.fail("分页参数错误");
		}
		if (range[0] >= range[1]) {
			return StubServer.Response.fullLoad("没有更多了");
		}
		return StubServer.Response.ok(new JSONArray(all.subList(range[0], range[1])));
	}

	/**
	 * The catalogue's own answer: isSuccess as text, code first and the list
	 * last, after "resultData": and a space, which is how the app reads it.
	 */
	private static StubServer.Response appAnswer(int code, JSONArray list) {
		return StubServer.Response.json("{\"isSuccess\":\"true\",\"code\":" + code
				+ ",\"resultData\": " + list.toJSONString() + "}");
	}

	private static StubServer.Response appRefusal(String message) {
		return StubServer.Response.json("{\"isSuccess\":\"false\",\"code\":1,\"errorMessage\":"
				+ JSON.toJSONString(message) + "}");
	}
}
