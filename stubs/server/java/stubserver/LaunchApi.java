package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * The endpoints of the launch area: the traffic line, the newest version and
 * its package file, which honours a Range request; see StubServer.
 */
final class LaunchApi {

	private LaunchApi() {
	}

	static void register(StubServer server) {
		final JSONObject data = JSON.parseObject(StubServer.data("launch.json"));
		final JSONObject version = data.getJSONObject("version");
		// The file served is a generated zip, not an installable Android package like a real
		// update download.
		final byte[] apk = buildPackage(version.getString("versionName"));

		server.handle("/jk/Service/Traffic.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return StubServer.Response.ok(data.getJSONArray("traffic"));
			}
		});

		server.handle("/app/Service/Version.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) throws Exception {
				JSONObject info = new JSONObject(true);
				info.put("versionCode", version.getIntValue("versionCode"));
				info.put("versionName", version.getString("versionName"));
				info.put("appUrl", "http://" + request.header("Host") + "/app/" + version.getString("package"));
				info.put("appSize", String.format("%.1fK", apk.length / 1024f));
				info.put("appMD5", md5(apk));
				return StubServer.Response.ok(info);
			}
		});

		server.handle("/app/" + version.getString("package"), new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				String range = request.header("Range");
				int from = 0;
				if (range != null && range.matches("bytes=\\d+-")) {
					from = Integer.parseInt(range.substring(6, range.length() - 1));
					if (from >= apk.length) {
						return StubServer.Response.status(416, "range not satisfiable");
					}
				}
				byte[] part = new byte[apk.length - from];
				System.arraycopy(apk, from, part, 0, part.length);
				StubServer.Response response = new StubServer.Response(from > 0 ? 206 : 200,
						"application/vnd.android.package-archive", part);
				if (from > 0) {
					response.headers.put("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
				}
				return response;
			}
		});
	}

	/** The package the server serves: a zip holding a note of its version. */
	private static byte[] buildPackage(String versionName) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("version.txt"));
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 2000; i++) {
				text.append("papnb ").append(versionName).append(' ').append(i).append('\n');
			}
			zip.write(text.toString().getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
