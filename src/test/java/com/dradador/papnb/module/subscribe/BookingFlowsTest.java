/*
 * Each flow opens the booking menu, picks its entry, fills the first form, and moves to the second
 * form, where the booking is made. The next screen is built from the intent the previous one
 * started. The success toast carries a number whose prefix names the flow. The asserts then read
 * back through JianGuanOrderHelper, keyed by flow name and field, what each booking stored. The
 * family flow runs twice to see the repeat refused.
 */
package com.dradador.papnb.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.dradador.papnb.R;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The police, procuratorate and family flows, each from the menu to the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowsTest extends SubscribeTestSupport {

	/**
	 * Read back after each booking to check what a spinner, radio button or time slot turned into.
	 */
	private final JianGuanOrderHelper helper = JianGuanOrderHelper.getInstance();

	private SubscribeActivity menu() {
		return Robolectric.buildActivity(SubscribeActivity.class).setup().get();
	}

	@Test
	public void policeBooking() throws Exception {
		SubscribeActivity menu = menu();
		// Menu position 2 is the police flow, 3 the procuratorate and 4 the family flow.
		pick(menu, R.id.menulist, 2);
		GonganActivity first = next(menu, GonganActivity.class);
		fill(first, new int[] { R.id.ga_policeName, R.id.ga_policeNum, R.id.ga_policePhone, R.id.ga_policeDeptName,
				R.id.ga_IdCard }, "陈警官", "012345", "17712345678", "宁波市公安局海曙分局", ID3);
		// The document type's position becomes PoliceDoc: position 3 gives "3".
		pick(first, R.id.doc_type, 3);
		click(first, R.id.gongan_next);
		GonganNextActivity second = next(first, GonganNextActivity.class);
		fill(second, new int[] { R.id.ga_zyrr_name, R.id.ga_zyrr_cardNum, R.id.ga_zyrr_birthDay, R.id.ga_zyrr_resion },
				"王五", ID1, "1990-03-07", "抢劫");
		// Choosing female stores PrisonerSex as "1".
		second.findViewById(R.id.female).performClick();
		// Grid position 5 is the afternoon of day index 2, as position 3 in the court test is of
		// day index 1: two slots a day, afternoon on odd positions.
		pick(second, R.id.ordertimegrid, 5);
		click(second, R.id.gongan_order);
		// GA and 14 digits: the police prefix on the booking number.
		assertTrue(awaitToast("预约成功").matches("预约成功，预约编号：GA\\d{14}"));
		assertEquals("3", helper.getValue("gongan", "PoliceDoc"));
		assertEquals("1", helper.getValue("gongan", "PrisonerSex"));
		assertEquals(new InitOrderTime().getOrderTime().get(2) + ",下午", helper.getValue("gongan", "ApplayTime"));
	}

	@Test
	public void procuratorateBooking() throws Exception {
		SubscribeActivity menu = menu();
		pick(menu, R.id.menulist, 3);
		JianchayuanActivity first = next(menu, JianchayuanActivity.class);
		fill(first, new int[] { R.id.jcy_jcgName, R.id.jcy_jcgNum, R.id.jcy_jcgPhone, R.id.jcy_jcgDeptName },
				"周检察官", "JC01", "18812345678", "宁波市人民检察院");
		click(first, R.id.jianchayuan_next);
		JianchayuanNextActivity second = next(first, JianchayuanNextActivity.class);
		((Spinner) second.findViewById(R.id.jcy_zyrr_cardType)).setSelection(1);
		fill(second, new int[] { R.id.jcy_zyrr_name, R.id.jcy_zyrr_cardNum, R.id.jcy_zyrr_birthDay, R.id.jcy_zyrr_resion },
				"孙六", "E12345678", "1979-12-31", "受贿");
		click(second, R.id.jcy_order_btn);
		assertTrue(awaitToast("预约成功").matches("预约成功，预约编号：JC\\d{14}"));
		assertEquals("1", helper.getValue("jianchayuan", "PrisonerCredentials"));
		assertEquals("宁波市人民检察院", helper.getValue("jianchayuan", "AccompanyPoliceCaseUnits"));
	}

	@Test
	public void familyBookingAndItsRepeat() throws Exception {
		// Round two makes the same booking again, which the server refuses as taken.
		for (int round = 0; round < 2; round++) {
			SubscribeActivity menu = menu();
			pick(menu, R.id.menulist, 4);
			JiashuActivity first = next(menu, JiashuActivity.class);
			int[] applicant = { R.id.SQRName, R.id.SQRPhone, R.id.SQRAddress, R.id.SQRCardID };
			fill(first, applicant, "钱七", "13712345678", "宁波市江北区人民路1号", "330204197801010027");
			click(first, R.id.jiashu_next);
			// The first ID number is refused, and no next screen starts until a valid one is
			// typed.
			assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(first).getNextStartedActivity());
			type(first, R.id.SQRCardID, ID3);
			click(first, R.id.jiashu_next);
			JiashuNextActivity second = next(first, JiashuNextActivity.class);
			fill(second, new int[] { R.id.ZYRName, R.id.ZYRCardID, R.id.ZYRBirthDate, R.id.ZYRCauseAction },
					"钱八", ID2, "1985-05-12", "寻衅滋事");
			((Spinner) second.findViewById(R.id.ZYRRelationship)).setSelection(3);
			((Spinner) second.findViewById(R.id.ZYRUnit)).setSelection(1);
			click(second, R.id.bu_yuyue);
			if (round == 0) {
				assertTrue(awaitToast("预约成功").matches("预约成功，预约编号：JS\\d{14}"));
				assertEquals("3", helper.getValue("jiashu", "ZYRRelationship"));
				assertEquals("宁波市第二看守所", helper.getValue("jiashu", "ZYRUnit"));
			} else {
				// The repeat booking is refused and nothing is asserted from the helper.
				awaitToast("已经被预约");
			}
		}
	}
}
