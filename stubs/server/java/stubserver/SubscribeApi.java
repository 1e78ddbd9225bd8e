package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of one area of the app; see StubServer.
 *
 * The appointments area (app/JGService/*.ashx, form POSTs): five booking services that store
 * and number each booking, lawyer registration and login, and the satisfaction rating of a
 * booking by its number. Required fields, booking number prefixes and the detention units come
 * from data/subscribe.json; everything else is kept in memory per server.
 */
final class SubscribeApi {

	private static final String ROOT = "/app/JGService/";

	private final JSONObject data = JSON.parseObject(StubServer.data("subscribe.json"));
	/** booking number -> the booking's parameters */
	private final Map<String, Map<String, String>> bookings = new LinkedHashMap<String, Map<String, String>>();
	/** path + the booking's unique fields, for each stored booking */
	private final Set<String> taken = new HashSet<String>();
	/** licence number -> the lawyer's registration parameters (with UserDBID) */
	private final Map<String, Map<String, String>> lawyers = new LinkedHashMap<String, Map<String, String>>();
	/** booking number -> score */
	private final Map<String, Integer> ratings = new LinkedHashMap<String, Integer>();
	private int sequence;

	private SubscribeApi() {
	}

	static void register(StubServer server) {
		final SubscribeApi api = new SubscribeApi();
		JSONArray kinds = api.data.getJSONArray("bookings");
		for (int i = 0; i < kinds.size(); i++) {
			final JSONObject kind = kinds.getJSONObject(i);
			server.handle(kind.getString("path"), new StubServer.Endpoint() {
				@Override
				public StubServer.Response handle(StubServer.Request request) {
					return api.book(kind, request);
				}
			});
		}
		server.handle(ROOT + "LawyerReg.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.registerLawyer(request);
			}
		});
		server.handle(ROOT + "LawyerLogin.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.login(request);
			}
		});
		server.handle(ROOT + "MYDPJ.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return api.rate(request);
			}
		});
	}

	/** The first of the names that is missing or blank, or null when all are there. */
	private static String missing(StubServer.Request request, JSONArray names) {
		for (int i = 0; i < names.size(); i++) {
			String value = request.param(names.getString(i));
			if (value == null || value.trim().length() == 0) {
				return names.getString(i);
			}
		}
		return null;
	}

	private static boolean isPost(StubServer.Request request) {
		return "POST".equals(request.method);
	}

	private synchronized StubServer.Response book(JSONObject kind, StubServer.Request request) {
		if (!isPost(request)) {
			return StubServer.Response.status(405, "POST only");
		}
		String absent = missing(request, kind.getJSONArray("required"));
		if (absent != null) {
			return StubServer.Response.fail("缺少参数：" + absent);
		}
		String slot = kind.getString("slot");
		if (slot != null && !request.param(slot).matches("\\d{4}-\\d{2}-\\d{2},(上午|下午)")) {
			return StubServer.Response.fail("预约时段格式不正确：" + request.param(slot));
		}
		String unit = kind.getString("unit");
		if (unit != null && !data.getJSONArray("units").contains(request.param(unit))) {
			return StubServer.Response.fail("没有这个羁押单位：" + request.param(unit));
		}
		String lawyer = kind.getString("lawyer");
		if (lawyer != null && !lawyers.containsKey(request.param(lawyer))) {
			return StubServer.Response.fail("该律师尚未注册，请先注册并登录");
		}
		StringBuilder key = new StringBuilder(kind.getString("path"));
		JSONArray unique = kind.getJSONArray("unique");
		for (int i = 0; i < unique.size(); i++) {
			key.append('|').append(request.param(unique.getString(i)));
		}
		if (!taken.add(key.toString())) {
			return StubServer.Response.ok(kind.getString("taken"));
		}
		String number = kind.getString("prefix") + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%06d", ++sequence);
		bookings.put(number, new LinkedHashMap<String, String>(request.params));
		return StubServer.Response.ok("预约成功，预约编号：" + number);
	}

	private synchronized StubServer.Response registerLawyer(StubServer.Request request) {
		if (!isPost(request)) {
			return StubServer.Response.status(405, "POST only");
		}
		String absent = missing(request, data.getJSONArray("registerRequired"));
		String office = request.param("LawyerOfficeAddress");
		if (absent == null && (office == null || office.trim().length() == 0)) {
			// the office address comes whole, or in its four parts
			JSONArray parts = data.getJSONArray("officeAddressParts");
			absent = missing(request, parts) == null ? null : "LawyerOfficeAddress";
		}
		if (absent != null) {
			return StubServer.Response.fail("缺少参数：" + absent);
		}
		String id = request.param("LawyerID");
		if (lawyers.containsKey(id)) {
			return StubServer.Response.ok("执业证号" + id + "已注册，不能重复注册");
		}
		Map<String, String> lawyer = new LinkedHashMap<String, String>(request.params);
		lawyer.put("UserDBID", String.valueOf(lawyers.size() + 1));
		lawyers.put(id, lawyer);
		return StubServer.Response.ok("注册成功，请登录");
	}

	private synchronized StubServer.Response login(StubServer.Request request) {
		if (!isPost(request)) {
			return StubServer.Response.status(405, "POST only");
		}
		String absent = missing(request, JSONArray.parseArray("[\"LawyerID\",\"LawyerPassword\"]"));
		if (absent != null) {
			return StubServer.Response.fail("缺少参数：" + absent);
		}
		Map<String, String> lawyer = lawyers.get(request.param("LawyerID"));
		if (lawyer == null) {
			return StubServer.Response.fail("该执业证号尚未注册");
		}
		if (!lawyer.get("LawyerPassword").equals(request.param("LawyerPassword"))) {
			return StubServer.Response.fail("密码错误");
		}
		JSONObject fields = new JSONObject(true);
		JSONArray names = data.getJSONArray("loginFields");
		for (int i = 0; i < names.size(); i++) {
			fields.put(names.getString(i), lawyer.get(names.getString(i)));
		}
		return StubServer.Response.ok(fields);
	}

	private synchronized StubServer.Response rate(StubServer.Request request) {
		if (!isPost(request)) {
			return StubServer.Response.status(405, "POST only");
		}
		String absent = missing(request, JSONArray.parseArray("[\"YYBH\",\"PF\"]"));
		if (absent != null) {
			return StubServer.Response.fail("缺少参数：" + absent);
		}
		String number = request.param("YYBH").trim();
		if (!bookings.containsKey(number)) {
			return StubServer.Response.fail("预约编号" + number + "不存在");
		}
		if (!request.param("PF").matches("[0-5]")) {
			return StubServer.Response.fail("评分应为0到5");
		}
		if (ratings.containsKey(number)) {
			return StubServer.Response.fail("预约" + number + "已评价");
		}
		ratings.put(number, Integer.valueOf(request.param("PF")));
		return StubServer.Response.ok("评价成功，感谢您对预约" + number + "的评价");
	}
}
