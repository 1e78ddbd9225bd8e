package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The account's endpoints: users kept in memory by user name, each with a
 * generated guid (registration, login, profile and password changes), feedback
 * kept by guid, SMS codes made per mobile, and the matters of the user that
 * account-matters.json names, counted and paged by status and searched by guid.
 */
final class AccountApi {

	/** The profile fields a user has besides guid, user name and password. */
	private static final String[] PROFILE = { "userType", "aliasName", "userCode", "address", "telephone",
			"mobile", "email", "lastLoginDate", "linkName", "postcode", "csny", "xb", "hyzk", "mz", "jg",
			"zzmm", "xl", "qq", "emsdz" };
	/** The statuses of matters, in the order of the app's tabs' counts. */
	private static final String[] STATUSES = { "Dal", "Zbl", "Ybj", "Yyj" };
	private static final String[] COUNT_KEYS = { "DblCount", "BlzCount", "YbjCount", "YyjCount" };

	private final Map<String, JSONObject> usersByName = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> usersByGuid = new HashMap<String, JSONObject>();
	private final Map<String, List<String>> feedback = new HashMap<String, List<String>>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private final JSONArray matters;

	private AccountApi() {
		JSONObject data = JSON.parseObject(StubServer.data("account-matters.json"));
		matters = data.getJSONArray("matters");
		add(data.getJSONObject("user"));
	}

	static void register(StubServer server) {
		final AccountApi api = new AccountApi();
		server.handle("/app/Service/UserReg.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.register(request);
			}
		});
		server.handle("/app/Service/UserLogin.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.login(request);
			}
		});
		server.handle("/app/Service/UserModifyInfo.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.modifyInfo(request);
			}
		});
		server.handle("/app/Service/UserModifyPwd.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.modifyPwd(request);
			}
		});
		server.handle("/app/Service/FeedBack.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.feedback(request);
			}
		});
		server.handlePrefix("/papapi/sms/code/0/", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.smsCode(request.tail("/papapi/sms/code/0/")[0]);
			}
		});
		server.handlePrefix("/ServiceIndividualCenter/", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.myMatters(request.tail("/ServiceIndividualCenter/"));
			}
		});
		server.handle("/ServiceProject/ProjectSearch", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.projectSearch(JSON.parseObject(request.body));
			}
		});
	}

	private JSONObject add(JSONObject user) {
		user.put("guid", UUID.randomUUID().toString());
		usersByName.put(user.getString("userName"), user);
		usersByGuid.put(user.getString("guid"), user);
		return user;
	}

	/** The user as the app reads it: every field but the password. */
	private static JSONObject view(JSONObject user) {
		JSONObject view = new JSONObject(new LinkedHashMap<String, Object>(user));
		view.remove("password");
		return view;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private StubServer.Response register(StubServer.Request request) {
		String name = request.param("userName");
		if (isEmpty(name) || isEmpty(request.param("password"))) {
			return StubServer.Response.fail("用户名和密码不能为空");
		}
		if (usersByName.containsKey(name)) {
			return StubServer.Response.fail("用户名已被注册");
		}
		if (!"0".equals(request.param("userType")) && !"1".equals(request.param("userType"))) {
			return StubServer.Response.fail("用户类型不正确");
		}
		JSONObject user = new JSONObject(new LinkedHashMap<String, Object>());
		user.put("userName", name);
		user.put("password", request.param("password"));
		for (String key : PROFILE) {
			user.put(key, request.param(key));
		}
		user.put("userType", Integer.parseInt(request.param("userType")));
		user.put("xb", request.param("xb") == null ? 0 : Integer.parseInt(request.param("xb")));
		return StubServer.Response.ok(view(add(user)));
	}

	private StubServer.Response login(StubServer.Request request) {
		JSONObject user = usersByName.get(request.param("userName"));
		if (user == null) {
			return StubServer.Response.fail("用户不存在");
		}
		if (!user.getString("password").equals(request.param("password"))) {
			return StubServer.Response.fail("密码错误");
		}
		return StubServer.Response.ok(view(user));
	}

	private StubServer.Response modifyInfo(StubServer.Request request) {
		JSONObject user = usersByGuid.get(request.param("guid"));
		if (user == null) {
			return StubServer.Response.fail("用户不存在");
		}
		for (String key : PROFILE) {
			String value = request.param(key);
			if (value != null && !"userType".equals(key)) {
				user.put(key, "xb".equals(key) ? (Object) Integer.parseInt(value) : value);
			}
		}
		return StubServer.Response.ok(view(user));
	}

	private StubServer.Response modifyPwd(StubServer.Request request) {
		JSONObject user = usersByGuid.get(request.param("guid"));
		if (user == null) {
			return StubServer.Response.fail("用户不存在");
		}
		if (isEmpty(request.param("password"))) {
			return StubServer.Response.fail("密码不能为空");
		}
		user.put("password", request.param("password"));
		return StubServer.Response.ok("密码已修改");
	}

	private StubServer.Response feedback(StubServer.Request request) {
		String guid = request.param("guid");
		if (!usersByGuid.containsKey(guid)) {
			return StubServer.Response.fail("用户不存在");
		}
		if (isEmpty(request.param("content"))) {
			return StubServer.Response.fail("反馈内容不能为空");
		}
		if (!feedback.containsKey(guid)) {
			feedback.put(guid, new ArrayList<String>());
		}
		feedback.get(guid).add(request.param("content"));
		return StubServer.Response.ok(feedback.get(guid).size());
	}

	private StubServer.Response smsCode(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return StubServer.Response.fail("手机号码不正确");
		}
		// The code is only kept in smsCodes and no text message is sent, whereas a real SMS code
		// service texts the code to the mobile.
		smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return StubServer.Response.ok("验证码已发送");
	}

	/** The user's matters of one status, in the data file's order. */
	private List<JSONObject> matters(JSONObject user, String status) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < matters.size(); i++) {
			JSONObject matter = matters.getJSONObject(i);
			if (status.equals(matter.getString("status"))
					&& user.getString("userName").equals(matter.getString("userName"))) {
				list.add(matter);
			}
		}
		return list;
	}

	/** GetMyProjectCountByPage/{guid} and Get{status}ProjectListByPage/{guid}/{page}/{size}. */
	private StubServer.Response myMatters(String[] tail) {
		JSONObject user = tail.length > 1 ? usersByGuid.get(tail[1]) : null;
		if (user == null) {
			return StubServer.Response.fail("用户不存在");
		}
		if ("GetMyProjectCountByPage".equals(tail[0])) {
			JSONObject counts = new JSONObject(new LinkedHashMap<String, Object>());
			for (int i = 0; i < STATUSES.length; i++) {
				counts.put(COUNT_KEYS[i], String.valueOf(matters(user, STATUSES[i]).size()));
			}
			JSONArray result = new JSONArray();
			result.add(counts);
			return StubServer.Response.ok(result);
		}
		String status = tail[0].replaceAll("^Get(\\w+)ProjectListByPage$", "$1");
		if (status.equals(tail[0]) || tail.length < 4) {
			return StubServer.Response.status(404, "no such list: " + tail[0]);
		}
		List<JSONObject> list = matters(user, status);
		int page = Integer.parseInt(tail[2]);
		int size = Integer.parseInt(tail[3]);
		int from = (page - 1) * size;
		if (page < 1 || from >= list.size()) {
			return StubServer.Response.fullLoad("没有更多事项了");
		}
		JSONArray rows = new JSONArray();
		for (int i = from; i < Math.min(from + size, list.size()); i++) {
			JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
			row.put("projectCaseName", list.get(i).getString("caseName"));
			row.put("projectGuid", list.get(i).getString("projectguid"));
			row.put("rownum", String.valueOf(i + 1));
			row.put("creatorDate", list.get(i).getString("creatorDate"));
			rows.add(row);
		}
		return StubServer.Response.ok(rows);
	}

	private StubServer.Response projectSearch(JSONObject query) {
		String guid = query == null ? null : query.getString("projectguid");
		for (int i = 0; i < matters.size(); i++) {
			JSONObject matter = matters.getJSONObject(i);
			if (matter.getString("projectguid").equals(guid)) {
				JSONObject detail = new JSONObject(new LinkedHashMap<String, Object>(matter));
				detail.remove("status");
				detail.remove("userName");
				detail.remove("creatorDate");
				JSONArray result = new JSONArray();
				result.add(detail);
				return StubServer.Response.ok(result);
			}
		}
		return StubServer.Response.fail("未找到该事项");
	}
}
