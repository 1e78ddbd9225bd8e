/*
 * Checks the quick share page: the two weibo rows post at once and answer with toasts, and the two
 * weixin rows open a share dialog.
 */
package com.dradador.papnb.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dradador.papnb.R;
import com.dradador.papnb.module.share.ui.QuickSharePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickSharePageTest {

	@Test
	public void weiboRowsPostAndWeixinRowsOpenTheSharePanel() {
		QuickSharePage page = Robolectric.buildActivity(QuickSharePage.class).setup().get();
		for (int row : new int[] { R.id.row_sina_net, R.id.row_tecent_wb }) {
			int before = ShadowToast.shownToastCount();
			page.findViewById(row).performClick();
			// Each post shows two toasts once the looper runs, and the last one reports success.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(before + 2, ShadowToast.shownToastCount());
			assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		}
		for (int row : new int[] { R.id.row_weixin, R.id.row_yx }) {
			page.findViewById(row).performClick();
			// The panel is a standard alert dialog titled 分享, whose message includes a download
			// address.
			AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(panel.isShowing());
			assertEquals("分享", shadowOf(panel).getTitle().toString());
			assertTrue(shadowOf(panel).getMessage().toString().contains("下载地址"));
			panel.dismiss();
		}
	}
}
