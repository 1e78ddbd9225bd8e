/*
 * Tests PoliceWeiBoUI's handling of its WeiboWebView under Robolectric. Setup loads the start page
 * with the progress bar shown. An error swaps the page for a reload view that retries the URL that
 * failed. The title-bar back button walks history before finishing, and a listener that returns
 * false hands link loading back to the WebView.
 */
package com.dradador.papnb.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dradador.papnb.R;
import com.dradador.papnb.module.apps.ui.PoliceWeiBoUI;
import com.dradador.papnb.widget.WeiboWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PoliceWeiBoUITest {

	@Test
	public void anErrorShowsTheReloadViewWhichRetriesAndBackWalksTheHistory() {
		PoliceWeiBoUI activity = Robolectric.buildActivity(PoliceWeiBoUI.class).setup().get();
		WeiboWebView web = (WeiboWebView) activity.findViewById(R.id.webbrowser);
		ShadowWebView shadow = shadowOf(web);
		// Setup has already loaded the start page, and the progress bar is visible while it loads.
		assertEquals("http://weibo.com/sample_account", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());

		// The failing URL is page2, not the start page, so the reload below must retry the URL
		// that actually failed.
		activity.onReceivedError(web, -2, "unreachable", "http://weibo.com/sample_account/page2");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_reload).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		// Retrying shows the web view again in place of the reload view.
		activity.findViewById(R.id.view_reload).performClick();
		assertEquals("http://weibo.com/sample_account/page2", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());

		// With history available, back calls goBack once and the activity stays open; with none,
		// back finishes it.
		shadow.setCanGoBack(true);
		activity.findViewById(R.id.titlebar_back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		shadow.setCanGoBack(false);
		activity.findViewById(R.id.titlebar_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aListenerThatDeclinesALinkLeavesItToTheWebView() {
		PoliceWeiBoUI activity = Robolectric.buildActivity(PoliceWeiBoUI.class).setup().get();
		WeiboWebView web = (WeiboWebView) activity.findViewById(R.id.webbrowser);
		// With no listener set, the client overrides every link and returns true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://weibo.com/a"));
		// A dynamic proxy answers every listener method, false for boolean ones and null
		// otherwise, so the test does not depend on the interface's full method set.
		web.setOnWebViewEventListener((WeiboWebView.OnWebViewEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WeiboWebView.OnWebViewEventListener.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				}));
		// The client now follows the listener's false, leaving the link for the WebView to load.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://weibo.com/b"));
	}
}
