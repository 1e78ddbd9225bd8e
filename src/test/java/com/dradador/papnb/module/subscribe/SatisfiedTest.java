/*
 * Books a police appointment by a direct POST, then rates it on the satisfaction screen. It checks
 * the empty, unknown, first and repeated ratings, and a POST that leaves out the score.
 */
package com.dradador.papnb.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.dradador.papnb.R;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SatisfiedTest extends SubscribeTestSupport {

	@Test
	public void aBookingIsRatedByItsNumberOnlyOnce() throws Exception {
		String answer = post("GATXTSYY.ashx", "PoliceName", "陈警官", "PoliceNumber", "012345", "PolicePhoneNumber",
				"15912345678", "PoliceCaseUnits", "海曙分局", "PoliceDoc", "0", "PrisonerName", "王五", "PrisonerDateBirth",
				"1990-03-07", "PrisonerSex", "0", "PrisonerCredentials", "0", "PrisonerIDNumber", ID1,
				"PrisonerCauseAction", "抢劫", "ApplayTime", new InitOrderTime().getOrderTime().get(0) + ",上午");
		// Cuts the answer down to the GA number of 14 digits it carries.
		String number = answer.replaceAll(".*预约编号：(GA\\d{14}).*", "$1");

		SubscribeActivity menu = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		pick(menu, R.id.menulist, 5);
		SatisfiedActivity rating = next(menu, SatisfiedActivity.class);
		click(rating, R.id.comment);
		// Checked at once: an empty number is refused before any request.
		assertEquals("请输入预约编号", ShadowToast.getTextOfLatestToast());
		// A well-formed number that the server does not know.
		type(rating, R.id.YYBH, "GA20000101000099");
		click(rating, R.id.comment);
		awaitToast("不存在");
		type(rating, R.id.YYBH, number);
		((RatingBar) rating.findViewById(R.id.PF)).setRating(4);
		type(rating, R.id.BZ, "办理及时");
		click(rating, R.id.comment);
		assertEquals("评价成功，感谢您对预约" + number + "的评价", awaitToast("评价成功"));
		// The same number a second time is refused as already rated.
		click(rating, R.id.comment);
		awaitToast("已评价");
		// A POST without PF gets a missing-parameter answer.
		assertTrue(post("MYDPJ.ashx", "YYBH", number, "BZ", "").contains("缺少参数：PF"));
	}
}
