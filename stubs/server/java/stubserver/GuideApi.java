package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The office guide service, app/Service/BSZNCaseJson.ashx, over data/guide.json:
 * type=0 the police categories; type=1 the guides, narrowed to those whose name holds
 * casename and whose category is one of the comma-separated casetype names (code -1 when
 * none is left); type=2 the guide of caseGuid with its text.
 */
final class GuideApi {

	private GuideApi() {
	}

	static void register(StubServer server) {
		final JSONObject data = JSON.parseObject(StubServer.data("guide.json"));
		server.handle("/app/Service/BSZNCaseJson.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				String type = request.param("type");
				if ("0".equals(type)) {
					return StubServer.Response.ok(data.getJSONArray("categories"));
				}
				JSONArray guides = data.getJSONArray("guides");
				if ("1".equals(type)) {
					String name = request.param("casename");
					String types = request.param("casetype");
					List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
					JSONArray found = new JSONArray();
					for (int i = 0; i < guides.size(); i++) {
						JSONObject guide = guides.getJSONObject(i);
						if ((name == null || guide.getString("casename").contains(name))
								&& (wanted == null || wanted.contains(guide.getString("casetype")))) {
							JSONObject row = new JSONObject(true);
							row.put("caseGuid", guide.getString("caseGuid"));
							row.put("casename", guide.getString("casename"));
							row.put("casesort", guide.getString("casesort"));
							found.add(row);
						}
					}
					return found.isEmpty() ? StubServer.Response.fullLoad("没有符合条件的办事指南") : StubServer.Response.ok(found);
				}
				if ("2".equals(type)) {
					for (int i = 0; i < guides.size(); i++) {
						if (guides.getJSONObject(i).getString("caseGuid").equals(request.param("caseGuid"))) {
							return StubServer.Response.ok(guides.getJSONObject(i));
						}
					}
					return StubServer.Response.fail("没有该办事指南");
				}
				return StubServer.Response.fail("type 参数有误");
			}
		});
	}
}
