package com.dradador.papnb.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.papnb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeMenuTest {

	@Test
	public void eachOfTheSixRowsOpensItsFlow() {
		SubscribeActivity menu = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.menulist);
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] flows = new Class[] { FaYuanActivity.class, LawyerApplyActivity.class, GonganActivity.class,
				JianchayuanActivity.class, JiashuActivity.class, SatisfiedActivity.class };
		String[] titles = { "法院提讯提审预约", "律师会见预约", "公安机关提讯提审预约", "检察院提讯提审预约", "家属会见预约", "满意度评价" };
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
			assertEquals(titles[i], row.getText().toString());
			SubscribeTestSupport.pick(menu, R.id.menulist, i);
			SubscribeTestSupport.next(menu, flows[i]);
		}
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}
}
