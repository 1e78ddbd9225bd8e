/*
 * Map screen that locates the user, searches points of interest of one chosen category inside the
 * visible map area, and shows them as map markers and as a paged list. Location fixes arrive in
 * MyLocationListenner and set geoPoint, which search, the popup route button and list taps all
 * need before they act. A category tap sets currentSelect and calls search; the shared MKSearch
 * answers in onGetPoiResult, which sorts results by distance from geoPoint, rebuilds the overlays
 * and refreshes the list. Moving the map re-runs the search for the current category, and the list
 * footer pages through results with goToPoiPage. Tapping a result marker or a list row opens
 * CalRouteActivity with the current and destination coordinates.
 */
package com.dradador.papnb.module.apps.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.common.utils.BMapUtil;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.module.apps.adapter.MKPoiInfoAdapter;
import com.dradador.papnb.module.apps.bean.Gloable;
import com.dradador.papnb.widget.MyLocationMapView;
import com.dradador.papnb.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Handles clicks from the category rows, zoom, full-screen, relocate and paging views, the title
 * bar's operation button, and list item taps, each in one method.
 */
public class MapMainUI extends AbstractMapActivity implements View.OnClickListener, TitleBar.OnClickOperButtonListener, AdapterView.OnItemClickListener {

	private Button requestLocButton = null;
	private LocationData locData = null;

	private MapController mMapController;
	private ImageView img_full_screen, img_enlarge, img_narrow;
	private MKSearch mSearch = null;

	// 搜索相关
	private String[] arr_serach = null;
	/**
	 * Static and also handed to MyLocationMapView, so that view can reach the same popup; it is
	 * created in createPaopao after the map view exists.
	 */
	private static PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	private MyPoiOverlay poiOverlay = null;// poi搜索的覆盖物
	private MyLocationMapView mMapView;// 百度地图控件类 MapView
	/**
	 * Latest search answer; refreshListView copies its POIs into mkPoiInfos_list.
	 */
	private MKPoiResult mkPoiResult = null;
	private RadioButton rb_police_station, rb_vehicle_administration,
			rb_fueling_station, rb_bus_station, rb_bank, rb_hotel, rb_toilet,
			rb_supermarket;
	private RelativeLayout bottom_relative, relative_police_station,
			relative_vehicle_administration, relative_fueling_station,
			relative_bus_station, relative_bank, relative_hotel,
			relative_toilet, relative_supermarket;

	private TitleBar titleBar;
	private ListView listView;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same list object.
	 */
	private ArrayList<MKPoiInfo> mkPoiInfos_list = null;
	private MKPoiInfoAdapter adapter;
	/**
	 * POI count taken from the first page of the latest search, or 0 after an empty or failed one;
	 * it gates both the list refresh and the title-bar toggle.
	 */
	private int count = 0;
	private locationOverlay myLocationOverlay = null;// 定位图层
	private TextView txt_last_page, txt_next_page, popupText = null; // 泡泡view
	private View popupInfo = null; // 泡泡
	private View popupRight = null;
	private View viewCache = null;
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * POI whose marker was last tapped; the popup's route part reads it.
	 */
	private MKPoiInfo info;
	/**
	 * Latest fix in E6 units (degrees times one million); it stays null until the first fix, and
	 * search, routing and the loading dialog all check it.
	 */
	private GeoPoint geoPoint;
	private String local_city, address;
	private Double longitude, latitude;
	/**
	 * Set only when the first page arrives, so later pages keep the page total learned on page 0.
	 */
	private int totalPoiResultPage;
	private GeoPoint leftBottom, rightTop;
	/**
	 * Page currently shown; the paging buttons move it by one, and a new category or search resets
	 * it to 0.
	 */
	private int currentPageIndex = 0;
	/**
	 * Index into arr_serach of the chosen category, 0 to 7 in the order of the onClick cases; -1
	 * until a category is picked, which stops map moves from searching.
	 */
	private int currentSelect = -1;

	private MyLocationListenner myListener;
	// 定位SDK的核心类
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("oncreate", "oncreate");
		setContentView(R.layout.map_main);
		arr_serach = getResources().getStringArray(R.array.search_item);
		mkPoiInfos_list = new ArrayList<MKPoiInfo>();

		// Views are looked up before the map is set up, and createPaopao runs last because the
		// PopupOverlay needs mMapView from initMapView.
		setUpView();
		initMapView();// 初始化地图信息

		// 定位初始化
		mLocClient = ((BaseApplication) getApplication()).mLocationClient;
		// The location client belongs to the application; this activity only adds its own listener
		// and options, and removes the listener again in onDestroy.
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		// Options are applied before any start; the first start happens in requestLocClick once
		// the map has loaded.
		setLocationOption();
		createPaopao();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the shared search object is re-initialised with a listener
		// bound to this activity instance before any category can be tapped.
		initMKSearch();
	}

	private void initMKSearch() {
		// The search object comes from the Gloable singleton and is stored back there in onPause.
		mSearch = Gloable.getIntance().getMkSearch();
		mSearch.init(((BaseApplication) getApplication()).mBMapManager,
				new MKSearchListener() {

					@Override
					public void onGetPoiDetailSearchResult(int type, int error) {
						// An error of 0 means success here, as in onGetPoiResult.
						if (error != 0) {
							UiUtil.toast(MapMainUI.this, getString(R.string.sorry_about_noresult));
						} else {
							UiUtil.toast(MapMainUI.this, getString(R.string.location_succeed));
						}
					}

					// 搜索结果
					@Override
					public void onGetPoiResult(MKPoiResult res, int type,
							int error) {
						// Closes the dialog that alterIconSelected opened, for success and failure
						// alike.
						DialogUtil.closeLoadDialog();
						mkPoiResult = res;
						// Runs before the error check, so even a failed search drops the old POI
						// markers while keeping the location marker.
						refreshMapUI(res);

						if (error == 0 && res != null) {
							if (res.getCurrentNumPois() > 0) {
								// 按与当前位置的距离排序
								for (MKPoiInfo item : res.getAllPoi()) {
									// postCode is reused to hold each POI's distance from geoPoint
									// as a string, which the comparator below parses back.
									item.postCode = String.valueOf(DistanceUtil
											.getDistance(item.pt, geoPoint));
								}

								Collections.sort(mkPoiResult.getAllPoi(),
										new Comparator<MKPoiInfo>() {

											@Override
											public int compare(MKPoiInfo lhs,
													MKPoiInfo rhs) {
												// Ascending by distance: for "120.0" against "80.0"
												// the result is 40, so the 80.0 entry comes first.
												return (int) (Double
														.valueOf(lhs.postCode) - Double
														.valueOf(rhs.postCode));
											}
										});

								// Only the first page sets count and the page total; following
								// pages reuse them.
								if (currentPageIndex == 0) {
									count = res.getNumPois();
									totalPoiResultPage = res.getNumPages();
								}

								// The success path builds a fresh overlay from the sorted POIs and
								// replaces whatever refreshMapUI added, adding the location marker
								// last so it is drawn above them.
								poiOverlay = new MyPoiOverlay(MapMainUI.this,
										mMapView, mSearch);
								// 将结果传递给MKPoiOverlay
								poiOverlay.setData(res.getAllPoi());

								mMapView.getOverlays().clear();
								// 将poiOverlay 添加至MapView中
								mMapView.getOverlays().add(poiOverlay);

								if (myLocationOverlay != null)
									mMapView.getOverlays().add(myLocationOverlay);
								mMapView.refresh();

								// refreshListView is reached only when this page has POIs; the
								// else branches hide the list instead.
								refreshListView();
							} else {
								count = 0;
								listView.setVisibility(View.GONE);
								UiUtil.toast(MapMainUI.this, getString(R.string.sorry_about_noresult));
							}
						} else {
							count = 0;
							listView.setVisibility(View.GONE);
							UiUtil.toast(MapMainUI.this, getString(R.string.sorry_about_noresult));
						}
					}

					// The route, address, bus, suggestion and share callbacks stay empty, as this
					// screen issues only POI searches and page requests.
					@Override
					public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
							int arg1) {
					}

					@Override
					public void onGetTransitRouteResult(MKTransitRouteResult arg0,
							int arg1) {
					}

					@Override
					public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
							int arg1) {
					}

					@Override
					public void onGetAddrResult(MKAddrInfo res, int error) {
					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					@Override
					public void onGetSuggestionResult(MKSuggestionResult res,
							int arg1) {
					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
							int arg2) {
					}
				});
	}

	private void setUpView() {
		// Binds every clickable view to this activity's onClick and shares titleBar and listView
		// through static fields of MyLocationMapView.
		requestLocButton = (Button) findViewById(R.id.button1);
		requestLocButton.setOnClickListener(this);
		img_full_screen = (ImageView) findViewById(R.id.img_full_screen);
		img_enlarge = (ImageView) findViewById(R.id.img_enlarge);
		img_narrow = (ImageView) findViewById(R.id.img_narrow);
		img_enlarge.setOnClickListener(this);
		img_full_screen.setOnClickListener(this);
		img_enlarge.setOnClickListener(this);
		img_narrow.setOnClickListener(this);
		bottom_relative = (RelativeLayout) findViewById(R.id.bottom_relative);

		relative_police_station = (RelativeLayout) findViewById(R.id.relative_police_station);
		relative_vehicle_administration = (RelativeLayout) findViewById(R.id.relative_vehicle_administration);
		relative_fueling_station = (RelativeLayout) findViewById(R.id.relative_fueling_station);

		relative_bus_station = (RelativeLayout) findViewById(R.id.relative_bus_station);
		relative_bank = (RelativeLayout) findViewById(R.id.relative_bank);
		relative_hotel = (RelativeLayout) findViewById(R.id.relative_hotel);
		relative_toilet = (RelativeLayout) findViewById(R.id.relative_toilet);
		relative_supermarket = (RelativeLayout) findViewById(R.id.relative_supermarket);

		relative_police_station.setOnClickListener(this);
		relative_vehicle_administration.setOnClickListener(this);
		relative_fueling_station.setOnClickListener(this);

		relative_bus_station.setOnClickListener(this);
		relative_bank.setOnClickListener(this);
		relative_hotel.setOnClickListener(this);
		relative_toilet.setOnClickListener(this);
		relative_supermarket.setOnClickListener(this);

		rb_police_station = (RadioButton) findViewById(R.id.rb_police_station);
		rb_vehicle_administration = (RadioButton) findViewById(R.id.rb_vehicle_administration);
		rb_fueling_station = (RadioButton) findViewById(R.id.rb_fueling_station);

		rb_bus_station = (RadioButton) findViewById(R.id.rb_bus_station);
		rb_bank = (RadioButton) findViewById(R.id.rb_bank);
		rb_hotel = (RadioButton) findViewById(R.id.rb_hotel);
		rb_toilet = (RadioButton) findViewById(R.id.rb_toilet);
		rb_supermarket = (RadioButton) findViewById(R.id.rb_supermarket);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnOperButtonClickListener(this);

		// Stored in static fields of MyLocationMapView, so they refer to the views of the most
		// recently created screen.
		MyLocationMapView.titleBar = titleBar;

		listView = (ListView) findViewById(R.id.data_list);
		MyLocationMapView.listview = listView;

		// The footer holds the previous and next page labels; addFooterView comes before
		// setAdapter, which older Android versions require.
		View bottom_view = this.getLayoutInflater().inflate(
				R.layout.listview_bottom, null);
		adapter = new MKPoiInfoAdapter(MapMainUI.this, mkPoiInfos_list);
		listView.addFooterView(bottom_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		txt_last_page = (TextView) bottom_view.findViewById(R.id.last_page);
		txt_next_page = (TextView) bottom_view.findViewById(R.id.next_page);

		txt_last_page.setOnClickListener(this);
		txt_next_page.setOnClickListener(this);
	}

	private void initMapView() {
		// Built-in zoom controls are off because the img_enlarge and img_narrow buttons drive zoom
		// instead.
		mMapView = (MyLocationMapView) findViewById(R.id.MapView);
		mMapView.setBuiltInZoomControls(false);
		mMapView.getController().enableClick(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(15); // 设置放大级别
		// Fixed start centre in E6 units, used until onReceiveLocation animates to the real fix.
		mMapController.setCenter(new GeoPoint(31299565, 120585244));

		mMapView.regMapViewListener(
				((BaseApplication) getApplication()).mBMapManager,
				new MKMapViewListener() {

					@Override
					public void onMapMoveFinish() {
						// Each finished pan or zoom re-searches the chosen category over the new
						// visible bounds; nothing happens before a category is chosen.
						if (currentSelect >= 0)
							search(currentSelect);
					}

					@Override
					public void onMapLoadFinish() {
						// The first location request is made only once the map has loaded.
						requestLocClick();
					}

					@Override
					public void onMapAnimationFinish() {
					}

					@Override
					public void onGetCurrentMap(Bitmap arg0) {
					}

					@Override
					public void onClickMapPoi(MapPoi arg0) {
					}
				});

	}

	private void createPaopao() {
		// Inflates the popup layout; popupRight is drawn as the second bitmap of a POI popup in
		// MyPoiOverlay.onTap.
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupRight = viewCache.findViewById(R.id.popright);

		// 泡泡点击响应回调,path to map by car
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// index is the position of the tapped bitmap in the array passed to showPopup: 0
				// is the text part, which closes the popup.
				if (index == 0) {
					pop.hidePop();
				}
				// 1 is the popupRight part, which exists only in POI popups, so the location popup
				// never reaches this branch.
				if (index == 1) {
					// Needs a fix, the city from it and a tapped POI; otherwise it asks the user
					// to locate first.
					if (geoPoint != null && local_city != null && info != null) {
						GeoPoint destinationPoint = info.pt;
						// Coordinates travel as E6 integers, matching the extras sent from
						// onItemClick.
						Intent intent = new Intent(MapMainUI.this,
								CalRouteActivity.class);
						intent.putExtra("destination_city", info.city);
						intent.putExtra("destination_Latitude",
								destinationPoint.getLatitudeE6());
						intent.putExtra("destination_Longtitude",
								destinationPoint.getLongitudeE6());
						intent.putExtra("local_city", local_city);
						intent.putExtra("local_Latitude",
								geoPoint.getLatitudeE6());
						intent.putExtra("local_Longtitude",
								geoPoint.getLongitudeE6());
						startActivity(intent);
					} else {
						UiUtil.toast(MapMainUI.this, getString(R.string.get_location_first));
					}
				}
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		MyLocationMapView.pop = pop;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Paging asks the search object for another page; the answer arrives in onGetPoiResult,
		// which refreshes the list and the footer states.
		case R.id.last_page:
			currentPageIndex--;
			mSearch.goToPoiPage(currentPageIndex);
			break;
		case R.id.next_page:
			currentPageIndex++;
			mSearch.goToPoiPage(currentPageIndex);
			break;
		// Each category case records the index, shows its name as the title, highlights its icon,
		// resets paging and searches; search itself also resets the page to 0, so the order of
		// these calls does not change the page requested.
		case R.id.relative_police_station:
			currentSelect = 0;
			titleBar.setTitle(arr_serach[currentSelect]);
			search(currentSelect);
			alterIconSelected();
			currentPageIndex = 0;
			break;
		case R.id.relative_vehicle_administration:
			currentSelect = 1;
			titleBar.setTitle(arr_serach[currentSelect]);
			alterIconSelected();
			currentPageIndex = 0;
			search(currentSelect);
			break;
		case R.id.relative_fueling_station:
			currentSelect = 2;
			titleBar.setTitle(arr_serach[currentSelect]);
			alterIconSelected();
			currentPageIndex = 0;
			search(currentSelect);
			break;
		case R.id.relative_bus_station:
			currentSelect = 3;
			titleBar.setTitle(arr_serach[currentSelect]);
			alterIconSelected();
			currentPageIndex = 0;
			search(currentSelect);
			break;
		case R.id.relative_bank:
			currentSelect = 4;
			titleBar.setTitle(arr_serach[currentSelect]);
			currentPageIndex = 0;
			search(currentSelect);
			alterIconSelected();
			break;
		case R.id.relative_hotel:
			currentSelect = 5;
			titleBar.setTitle(arr_serach[currentSelect]);
			alterIconSelected();
			currentPageIndex = 0;
			search(currentSelect);
			refreshListView();
			break;
		case R.id.relative_toilet:
			currentSelect = 6;
			titleBar.setTitle(arr_serach[currentSelect]);
			alterIconSelected();
			currentPageIndex = 0;
			search(currentSelect);
			break;
		case R.id.relative_supermarket:
			currentSelect = 7;
			titleBar.setTitle(arr_serach[currentSelect]);
			alterIconSelected();
			currentPageIndex = 0;
			search(currentSelect);
			break;
		case R.id.button1:
			// 手动定位请求
			listView.setVisibility(View.GONE);
			// Clears all markers; onReceiveLocation adds the location marker back when the new fix
			// arrives.
			mMapView.getOverlays().clear();
			requestLocClick();
			break;
		case R.id.img_full_screen:
			// Toggles the bottom category bar together with the window's full-screen flag.
			if (bottom_relative.getVisibility() == View.VISIBLE) {
				bottom_relative.setVisibility(View.INVISIBLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				bottom_relative.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			break;
		case R.id.img_enlarge:
			// Zooming in is allowed only at level 16 or below and zooming out only at 12 or above;
			// outside that range the button is ignored.
			if (mMapView.getZoomLevel() <= 16)
				mMapController.zoomIn();
			break;
		case R.id.img_narrow:
			if (mMapView.getZoomLevel() >= 12)
				mMapController.zoomOut();
			break;
		}
	}

	/**
	 * Shows the loading dialog, which onGetPoiResult closes, and highlights only the icon of
	 * currentSelect. Without a location search sends no request, so no dialog is shown then.
	 */
	private void alterIconSelected() {
		if (geoPoint != null)
			DialogUtil.showLoadDialog(this);
		// Exactly one radio button ends up selected, the one for currentSelect; any other value
		// leaves them all unchanged.
		switch (currentSelect) {
		case 0:
			rb_police_station.setSelected(true);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(false);
			break;
		case 1:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(true);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(false);
			break;
		case 2:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(true);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(false);
			break;
		case 3:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(true);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(false);
			break;
		case 4:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(true);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(false);
			break;
		case 5:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(true);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(false);
			break;
		case 6:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(true);
			rb_supermarket.setSelected(false);
			break;
		case 7:
			rb_police_station.setSelected(false);
			rb_vehicle_administration.setSelected(false);
			rb_fueling_station.setSelected(false);
			rb_bus_station.setSelected(false);
			rb_bank.setSelected(false);
			rb_hotel.setSelected(false);
			rb_toilet.setSelected(false);
			rb_supermarket.setSelected(true);
			break;
		}
	}

	private void refreshMapUI(MKPoiResult mkPoiResult) {
		// Rebuilds the overlay list from scratch: POI markers first when the result has any, then
		// the location marker once a fix has produced one.
		if (mMapView.getOverlays() != null) {
			// 清掉搜索标记
			mMapView.getOverlays().clear();
		}

		if (mkPoiResult != null) {
			if (mkPoiResult.getNumPois() > 0) {
				// 将poi结果显示到地图上
				MyPoiOverlay poiOverlay = new MyPoiOverlay(this, mMapView,
						mSearch);
				poiOverlay.setData(mkPoiResult.getAllPoi());

				if (poiOverlay != null)
					mMapView.getOverlays().add(poiOverlay);
			}
		}
		if (myLocationOverlay != null && myLocationOverlay != null)
			mMapView.getOverlays().add(myLocationOverlay);

		// Redraws the map with the new overlay list.
		mMapView.refresh();
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// The shared client is started lazily; requestLocation then asks for one fix, delivered to
		// MyLocationListenner.onReceiveLocation.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		mLocClient.requestLocation();
		UiUtil.toast(this, getString(R.string.locating));
	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		// Options for the shared client; they are set once in onCreate, before the client is
		// started.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
		option.setPriority(1); // 设置定位模式
		option.setPoiNumber(10); // 单次请求的poi数量
		option.disableCache(true); // 禁用启用缓存定位数据
		mLocClient.setLocOption(option);
	}

	/**
	 * 发起搜索
	 * @param index
	 */
	private void search(int index) {
		// With no location yet there is nothing to measure distances from, so no request is sent.
		// alterIconSelected opens no loading dialog then, as only onGetPoiResult closes it.
		if (geoPoint == null) {
			UiUtil.toast(MapMainUI.this, getString(R.string.get_location_first));
		} else {
			// 搜索我周边
			// A new search answers with its first page, so paging starts again from there.
			currentPageIndex = 0;
			// The search box is the visible map area, centre plus or minus half of each span in E6
			// units; for a centre latitude of 31000000 and a span of 20000 it runs from 30990000
			// to 31010000, and integer division drops the half unit of an odd span.
			GeoPoint mapCenter = mMapView.getMapCenter();
			int latitudeSpan = mMapView.getLatitudeSpan();
			int longitudeSpan = mMapView.getLongitudeSpan();
			leftBottom = new GeoPoint(mapCenter.getLatitudeE6() - latitudeSpan
					/ 2, mapCenter.getLongitudeE6() - longitudeSpan / 2);
			rightTop = new GeoPoint(mapCenter.getLatitudeE6() + latitudeSpan
					/ 2, mapCenter.getLongitudeE6() + longitudeSpan / 2);
			// The category name itself is the search keyword, the same string shown as the title.
			mSearch.poiSearchInbounds(arr_serach[index], leftBottom, rightTop);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix only shows a failure toast and leaves geoPoint and the markers as they
			// were.
			if (location == null) {
				UiUtil.toast(MapMainUI.this, getString(R.string.locate_failure));
			} else {
				local_city = location.getCity();
				address = location.getAddrStr();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// Degrees become E6 integers by multiplying by one million and truncating, so 31.5
				// becomes 31500000.
				geoPoint = new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6));
				mMapController.animateTo(geoPoint);
				locData = new LocationData();
				locData.latitude = latitude;
				locData.longitude = longitude;
				locData.accuracy = location.getRadius();
				// The overlay is created once and reused for later fixes.
				if (myLocationOverlay == null) {
					myLocationOverlay = new locationOverlay(mMapView);
				}
				if (mMapView.getOverlays() != null) {
					// Every fix clears all overlays, so POI markers from a previous search
					// disappear until the next search result arrives.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(myLocationOverlay);

				}
				// The accuracy comes from the fix radius.
				myLocationOverlay.setData(locData);
				myLocationOverlay.enableCompass();
				mMapView.refresh();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 搜索处理回调函数
	 */
	public class MyPoiOverlay extends PoiOverlay {
		final MKSearch mSearch;

		/**
		 * Stores the search object; the overlay's POIs are supplied afterwards with setData.
		 */
		public MyPoiOverlay(Activity activity, MapView mapView, MKSearch mSearch) {
			super(activity, mapView);
			this.mSearch = mSearch;
		}

		@Override
		protected boolean onTap(int i) {
			// Remembers the tapped POI for the popup's route button, then shows a popup whose
			// first bitmap is the POI name and whose second is popupRight.
			info = getPoi(i);
			TextView tv = new TextView(MapMainUI.this);
			tv.setText(info.name);
			tv.setTextColor(getResources().getColor(R.color.light_white));
			tv.setTextSize(16.0f);
			tv.setPadding(5, 5, 5, 0);

			tv.setBackgroundResource(R.drawable.popup);
			pop.showPopup(new Bitmap[] { BMapUtil.getBitmapFromView(tv),
					BMapUtil.getBitmapFromView(popupRight) }, info.pt, 32);
			return true;
		}
	}

	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Tapping the location marker shows a one-part popup; its only index is 0, so a tap on it
		 * just closes it.
		 */
		@Override
		protected boolean dispatchTap() {
			TextView tv = new TextView(MapMainUI.this);
			tv.setText(getString(R.string.my_positon));
			tv.setTextColor(getResources().getColor(R.color.light_white));
			tv.setTextSize(16.0f);
			tv.setPadding(5, 5, 5, 0);
			tv.setBackgroundResource(R.drawable.popup);
			// Rebuilds geoPoint from locData with the same E6 conversion as onReceiveLocation.
			geoPoint = new GeoPoint((int) (locData.latitude * 1E6),
					(int) (locData.longitude * 1E6));
			pop.showPopup(BMapUtil.getBitmapFromView(tv), geoPoint, 8);
			return true;
		}
	}

	@Override
	protected MapView getMapView() {
		// Returns the map view to the superclass.
		return mMapView;
	}

	@Override
	public void onClick() {
		// The title-bar button toggles the list only after a category search produced at least one
		// POI; its label switches between the more and closed strings.
		if (currentSelect != -1 && count >= 1) {
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
				titleBar.setOperButtonTitle(getResources().getString(
						R.string.more));
			} else {
				titleBar.setOperButtonTitle(getResources().getString(
						R.string.closed));
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshListView() {
		// Copies the current result into the adapter's list only when the last search found POIs.
		if (count > 0) {
			mkPoiInfos_list.clear();
			mkPoiInfos_list.addAll(mkPoiResult.getAllPoi());
			adapter.notifyDataSetChanged();
		}
		// Previous is grey and unclickable on page 0.
		if (currentPageIndex == 0) {
			txt_last_page.setTextColor(getResources().getColor(R.color.gray));
			txt_last_page.setClickable(false);
		} else {
			txt_last_page.setTextColor(getResources().getColor(R.color.white));
			txt_last_page.setClickable(true);
		}
		// Next is grey and unclickable on the last page; with 3 pages it turns grey at index 2.
		if (currentPageIndex == (totalPoiResultPage - 1)) {
			txt_next_page.setTextColor(getResources().getColor(R.color.gray));
			txt_next_page.setClickable(false);
		} else {
			txt_next_page.setTextColor(getResources().getColor(R.color.white));
			txt_next_page.setClickable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// getItemAtPosition gives null for the footer row, which then falls to the toast branch.
		MKPoiInfo destination_info = (MKPoiInfo) listView
				.getItemAtPosition(position);

		// Same checks and extras as the popup route button, with the tapped row as the
		// destination.
		if (geoPoint != null && local_city != null && destination_info != null) {
			GeoPoint destinationPoint = destination_info.pt;
			Intent intent = new Intent(MapMainUI.this, CalRouteActivity.class);
			intent.putExtra("destination_city", destination_info.city);
			intent.putExtra("destination_Latitude",
					destinationPoint.getLatitudeE6());
			intent.putExtra("destination_Longtitude",
					destinationPoint.getLongitudeE6());
			intent.putExtra("local_city", local_city);
			intent.putExtra("local_Latitude", geoPoint.getLatitudeE6());
			intent.putExtra("local_Longtitude", geoPoint.getLongitudeE6());
			startActivity(intent);
		} else {
			UiUtil.toast(MapMainUI.this, getString(R.string.get_location_first));
		}
	}

	@Override
	protected void onPause() {
		// Stores the search object back in the singleton, so onResume picks up the same instance.
		Gloable.getIntance().setMkSearch(mSearch);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("oncreate", "oncreate");
		// Removes this activity's listener and stops the application's shared location client.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}
}
