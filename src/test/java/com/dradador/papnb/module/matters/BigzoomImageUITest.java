/*
 * Opens BigzoomImageUI with a resource uri in the imageUri extra and checks that its gesture image
 * view shows that drawable.
 */
package com.dradador.papnb.module.matters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dradador.papnb.R;
import com.dradador.papnb.module.matters.ui.BigzoomImageUI;
import com.polites.android.GestureImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class BigzoomImageUITest {

	@Test
	public void showsThePictureOfTheExtra() throws Exception {
		// An android.resource uri made of the package name and a drawable id names a bundled
		// image, so neither a file nor the network is involved.
		Uri picture = Uri.parse("android.resource://com.dradador.papnb/" + R.drawable.ic_guide_search);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigzoomImageUI.class)
				.putExtra("imageUri", picture);
		BigzoomImageUI activity = Robolectric.buildActivity(BigzoomImageUI.class, intent).setup().get();
		GestureImageView image = (GestureImageView) activity.findViewById(R.id.gesture_image);
		Drawable shown = image.getDrawable();
		assertNotNull(shown);
		// Drawables have no equality, so the shown drawable is matched to the resource by its
		// intrinsic width.
		assertEquals(activity.getResources().getDrawable(R.drawable.ic_guide_search).getIntrinsicWidth(),
				shown.getIntrinsicWidth());
	}
}
