/*
 * Drives the map screen end to end against a faked location and search backend. The device place
 * comes from the LocationClient system property, which is set before each activity is built.
 * Tapping a category shows markers plus a my-location overlay and fills a paged list, nearest
 * first. Other cases cover the list toggle, zoom and full screen, re-locating, opening the route
 * screen from a row or a marker bubble, restarting paging after a pan, having no fix, and a
 * destroyed activity no longer hearing fixes. Every click is followed by idling the main looper so
 * posted work completes before the asserts run.
 */
package com.dradador.papnb.module.apps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MapMainUITest extends ServerTestSupport {

	/** The device's place: near the map's start centre, but not on it. */
	private static final GeoPoint HERE = new GeoPoint(31300000, 120586000);

	/**
	 * Built afresh in openMap for each case. The last case needs the controller to destroy this
	 * first activity.
	 */
	private ActivityController<MapMainUI> controller;
	private MapMainUI activity;
	private MapView map;
	private ListView list;

	@Before
	public void openMap() {
		// Latitude, longitude, then address parts. The first two match HERE in degrees, and the
		// city part is what the route intent later carries as local_city.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.300000,120.586000,江苏省,昆山市,玉山镇,人民路,2号");
		controller = Robolectric.buildActivity(MapMainUI.class).setup();
		activity = controller.get();
		map = (MapView) activity.findViewById(R.id.MapView);
		list = (ListView) activity.findViewById(R.id.data_list);
		// Lets the first location fix, posted to the main looper, move the map before any case
		// looks at it.
		idle();
	}

	/**
	 * The property is global to the JVM, so leaving it set would feed this place to later classes.
	 */
	@After
	public void clearPlace() {
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Rows are MKPoiInfo objects, and the list's distance to the device is kept in their postCode
	 * field as a string.
	 */
	private MKPoiInfo row(int position) {
		return (MKPoiInfo) list.getItemAtPosition(position);
	}

	private int rows() {
		return list.getAdapter().getCount() - 1; // less the pager footer
	}

	@Test
	public void locatesOnLoadThenSearchesACategoryNearestFirst() {
		// On load the map centres on the fix, not on its own start centre.
		assertEquals(HERE.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals(HERE.getLongitudeE6(), map.getMapCenter().getLongitudeE6());

		click(R.id.relative_police_station);
		TextView title = (TextView) activity.findViewById(R.id.titlebar_title);
		assertEquals("派出所", title.getText().toString());
		assertTrue(activity.findViewById(R.id.rb_police_station).isSelected());
		// markers and "my location" on the map; 12 stations in view, 10 a page, the far one left out
		assertEquals(2, map.getOverlays().size());
		// Twelve stations are in view and a page holds ten, so the first page has 10 rows.
		assertEquals(10, rows());
		double last = -1;
		for (int i = 0; i < rows(); i++) {
			assertTrue(row(i).name.endsWith("派出所"));
			// Each row's stored distance must equal DistanceUtil's distance from HERE to within a
			// millimetre, and must not fall from one row to the next.
			double distance = Double.parseDouble(row(i).postCode);
			assertEquals(DistanceUtil.getDistance(row(i).pt, HERE), distance, 0.001);
			assertTrue(distance >= last);
			last = distance;
		}
		assertEquals("临顿派出所", row(0).name);
		View first = list.getAdapter().getView(0, null, list);
		// The row view rounds the metres and adds 米. For example, a stored distance of 812.6 shows
		// as "813米".
		assertEquals(Math.round(Double.parseDouble(row(0).postCode)) + "米",
				((TextView) first.findViewById(R.id.poi_distance)).getText().toString());

		TextView oper = (TextView) activity.findViewById(R.id.titlebar_oper);
		// The list starts hidden. The titlebar button shows it and reads 关闭, then hides it again
		// and reads 更多.
		assertEquals(View.GONE, list.getVisibility());
		click(R.id.titlebar_oper);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("关闭", oper.getText().toString());
		click(R.id.titlebar_oper);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("更多", oper.getText().toString());
	}

	@Test
	public void pagesWalkForwardAndBack() {
		click(R.id.relative_police_station);
		TextView previous = (TextView) activity.findViewById(R.id.last_page);
		TextView next = (TextView) activity.findViewById(R.id.next_page);
		// On page one there is nothing before it, so "previous" is not clickable while "next" is.
		assertFalse(previous.isClickable());
		assertTrue(next.isClickable());

		next.performClick();
		idle();
		// The second page holds the remaining 2 of the 12 stations and is the last page, so "next"
		// turns off.
		assertEquals(2, rows());
		assertTrue(previous.isClickable());
		assertFalse(next.isClickable());

		previous.performClick();
		idle();
		// Going back restores the first page in full, still nearest first.
		assertEquals(10, rows());
		assertEquals("临顿派出所", row(0).name);
		assertFalse(previous.isClickable());
	}

	@Test
	public void categoryWithNothingInViewSaysSoUntilZoomedOut() {
		click(R.id.relative_supermarket);
		// With no supermarket in view, the screen shows a toast and adds only the my-location
		// overlay, with no marker overlay.
		assertEquals(activity.getString(R.string.sorry_about_noresult), ShadowToast.getTextOfLatestToast());
		assertEquals(1, map.getOverlays().size()); // "my location" only

		for (int i = 0; i < 4; i++) {
			click(R.id.img_narrow);
		}
		// Four taps on the zoom-out button bring the map to level 11. At that level the one
		// supermarket is in view.
		assertEquals(11f, map.getZoomLevel(), 0);
		click(R.id.relative_supermarket);
		assertEquals(1, rows());
		assertEquals("金鸡湖大超市", row(0).name);
	}

	@Test
	public void zoomFullScreenAndLocateMe() {
		for (int i = 0; i < 4; i++) {
			click(R.id.img_enlarge);
		}
		// Four taps on the zoom-in button bring the map to level 17.
		assertEquals(17f, map.getZoomLevel(), 0);

		View bottom = activity.findViewById(R.id.bottom_relative);
		click(R.id.img_full_screen);
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		// Full screen hides the bottom bar and sets the window's FLAG_FULLSCREEN bit. A second tap
		// restores both.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		click(R.id.img_full_screen);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A new fix is set before tapping the locate button, so the recentre shows that the button
		// asks for a fresh fix rather than reusing the first one.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.310000,120.600000");
		click(R.id.button1);
		assertEquals(activity.getString(R.string.locating), ShadowToast.getTextOfLatestToast());
		assertEquals(31310000, map.getMapCenter().getLatitudeE6());
		assertEquals(120600000, map.getMapCenter().getLongitudeE6());
	}

	@Test
	public void rowAndBubbleOpenTheRoute() {
		click(R.id.relative_police_station);
		MKPoiInfo nearest = row(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A tap on a row starts CalRouteActivity. The extras carry the city and E6 coordinates of
		// both ends, with the keys spelled as the screen reads them.
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("昆山市", route.getStringExtra("local_city"));
		assertEquals(HERE.getLatitudeE6(), route.getIntExtra("local_Latitude", 0));
		assertEquals(HERE.getLongitudeE6(), route.getIntExtra("local_Longtitude", 0));
		assertEquals(nearest.pt.getLongitudeE6(), route.getIntExtra("destination_Longtitude", 0));

		CalRouteActivity screen = Robolectric.buildActivity(CalRouteActivity.class, route).setup().get();
		assertEquals("路线", ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString());
		// The route screen prints the coordinates as degrees with six decimals, E6 divided by 1E6.
		// For example, 31300000 shows as 31.300000.
		assertEquals("起点：昆山市（31.300000，120.586000）",
				((TextView) screen.findViewById(R.id.txt_route_from)).getText().toString());
		assertEquals(String.format("终点：苏州市（%.6f，%.6f）", nearest.pt.getLatitudeE6() / 1E6,
				nearest.pt.getLongitudeE6() / 1E6),
				((TextView) screen.findViewById(R.id.txt_route_to)).getText().toString());
		// The straight-line distance is DistanceUtil's value rounded to whole metres.
		assertEquals("直线距离约" + Math.round(DistanceUtil.getDistance(HERE, nearest.pt)) + "米",
				((TextView) screen.findViewById(R.id.txt_route_distance)).getText().toString());

		// the bubble of the farthest marker: its name hides it, its second part routes there
		((MapMainUI.MyPoiOverlay) map.getOverlays().get(0)).onTap(9);
		// The bubble is added to the map as its first child view. Its first part hides it, and its
		// second part starts the route.
		ViewGroup bubble = (ViewGroup) map.getChildAt(0);
		assertEquals(2, bubble.getChildCount());
		bubble.getChildAt(1).performClick();
		route = shadowOf(activity).getNextStartedActivity();
		assertEquals(row(9).pt.getLatitudeE6(), route.getIntExtra("destination_Latitude", 0));
		bubble.getChildAt(0).performClick();
		// Tapping the name removes the bubble and starts nothing, so there is no further intent.
		assertEquals(0, map.getChildCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPanFromALaterPageSearchesFromTheFirst() throws Exception {
		click(R.id.relative_police_station);
		TextView previous = (TextView) activity.findViewById(R.id.last_page);
		TextView next = (TextView) activity.findViewById(R.id.next_page);
		next.performClick();
		idle();
		assertEquals(2, rows());

		// the map reports the end of a small pan
		map.getController().setCenter(new GeoPoint(HERE.getLatitudeE6() + 100, HERE.getLongitudeE6()));
		// MapView keeps its listener in a private field, so reflection is the only way to fire
		// onMapMoveFinish as a real pan would.
		Field listener = MapView.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((MKMapViewListener) listener.get(map)).onMapMoveFinish();
		idle();
		// After the pan the list is back to a full first page, with "previous" off and "next" on.
		assertEquals(10, rows());
		assertFalse(previous.isClickable());
		assertTrue(next.isClickable());
	}

	@Test
	public void aCategoryBeforeAnyFixLeavesNoLoadingDialog() {
		// "none" makes the location client report no fix, so the new activity has no place to
		// search from.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "none");
		activity = Robolectric.buildActivity(MapMainUI.class).setup().get();
		idle();
		click(R.id.relative_police_station);
		assertEquals(activity.getString(R.string.get_location_first), ShadowToast.getTextOfLatestToast());
		Dialog loading = ShadowDialog.getLatestDialog();
		// Tapping a category without a fix only toasts. Either no loading dialog was made or it is
		// no longer showing.
		assertTrue(loading == null || !loading.isShowing());
	}

	@Test
	public void aClosedMapHearsNoMoreFixes() {
		// Destroys the first activity before a new fix arrives.
		controller.pause().stop().destroy();
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.310000,120.600000");
		MapMainUI second = Robolectric.buildActivity(MapMainUI.class).setup().get();
		idle();
		assertEquals(31310000, ((MapView) second.findViewById(R.id.MapView)).getMapCenter().getLatitudeE6());
		// The second map takes the new fix, while the destroyed one stays at HERE. This shows the
		// destroyed activity stopped listening for fixes.
		assertEquals(HERE.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
	}
}
