/*
 * Drives HttpReset against stub endpoints and records which ResultHandler hooks run, with what
 * text. It covers a POST whose answer reaches onSuccess and a refusal, a full-load answer and an
 * unknown path each reaching its hook. It also covers an answer that survives garbage collection
 * while it waits for the main thread, and a GET whose map values arrive intact. Each run idles the
 * main looper until finish is recorded.
 */
package com.dradador.papnb.common.http;

import static org.junit.Assert.assertEquals;

import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.common.utils.UrlUtil;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpResetTest extends ServerTestSupport {

	/** Records the hooks called, in order. */
	static class Recorder extends ResultHandler {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onSuccess(String result) {
			calls.add("success:" + result);
		}

		@Override
		protected void onFailure(String msg) {
			calls.add("failure:" + msg);
		}

		@Override
		protected void onFullLoad(String result) {
			calls.add("full:" + result);
		}

		@Override
		protected void onFinish() {
			calls.add("finish");
		}
	}

	/**
	 * Sends a POST with name set, or a plain GET, to the path and returns the hooks recorded. It
	 * waits for finish because every outcome ends with it.
	 */
	private List<String> run(boolean post, String path) throws Exception {
		final Recorder recorder = new Recorder();
		String url = UrlUtil.http("203.0.113.10", 80, path);
		if (post) {
			RequestParams params = new RequestParams();
			params.put("name", "张三");
			HttpReset.post(RuntimeEnvironment.getApplication(), url, params, recorder);
		} else {
			HttpReset.get(RuntimeEnvironment.getApplication(), url, recorder);
		}
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.calls.contains("finish");
			}
		});
		return recorder.calls;
	}

	@Test
	public void postHandsTheResultDataOfTheEnvelopeToOnSuccess() throws Exception {
		server.handle("/echo", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return StubServer.Response.ok("你好 " + request.param("name"));
			}
		});
		// The endpoint echoes the posted name, so the success text shows the parameter arrived as
		// sent, Chinese text included.
		assertEquals("[success:你好 张三, finish]", run(true, "echo").toString());
	}

	@Test
	public void refusalFullLoadAndHttpErrorReachTheirHooks() throws Exception {
		server.handle("/refuse", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return StubServer.Response.fail("密码错误");
			}
		});
		server.handle("/end", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return StubServer.Response.fullLoad("没有更多了");
			}
		});
		// The test expects paths with and without a leading slash to reach handlers registered
		// with one.
		assertEquals("[failure:密码错误, finish]", run(true, "/refuse").toString());
		assertEquals("[full:没有更多了, finish]", run(false, "/end").toString());
		// No handler answers /missing. Only the failure prefix is checked because this test does
		// not set the message.
		List<String> calls = run(true, "/missing");
		assertEquals(2, calls.size());
		assertEquals(true, calls.get(0).startsWith("failure:"));
		assertEquals("finish", calls.get(1));
	}

	@Test
	public void anAnswerWaitingForTheMainThreadOutlivesAGc() throws Exception {
		// The flag is an array so the endpoint's inner class, running on the server's thread, can
		// set it.
		final boolean[] asked = { false };
		server.handle("/late", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				asked[0] = true;
				return StubServer.Response.ok("到了");
			}
		});
		final Recorder recorder = new Recorder();
		HttpReset.get(RuntimeEnvironment.getApplication(), UrlUtil.http("203.0.113.10", 80, "late"), recorder);
		// Waiting until the server has been asked means the answer is already on its way before
		// the collections start.
		while (!asked[0]) {
			Thread.sleep(10);
		}
		// Ten collections run over about half a second while the answer waits unhandled. The
		// assertion then shows the handler was still reachable.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			System.gc();
		}
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.calls.contains("finish");
			}
		});
		assertEquals("[success:到了, finish]", recorder.calls.toString());
	}

	@Test
	public void getWithAMapSendsThePathAndValuesAsGiven() throws Exception {
		server.handle("/Query", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return StubServer.Response.ok(request.param("name") + "|" + request.param("code"));
			}
		});
		// A LinkedHashMap keeps name before code. The ampersand in Tom & Jerry has to survive as
		// part of the value, so the echo shows it was sent and read back whole.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("name", "Tom & Jerry");
		params.put("code", "AB12");
		final Recorder recorder = new Recorder();
		HttpReset.get(RuntimeEnvironment.getApplication(), UrlUtil.http("203.0.113.10", 80, "Query"), params, recorder);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.calls.contains("finish");
			}
		});
		assertEquals("[success:Tom & Jerry|AB12, finish]", recorder.calls.toString());
	}
}
