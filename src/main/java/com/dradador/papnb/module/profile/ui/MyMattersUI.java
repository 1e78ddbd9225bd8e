/*
 * Shows the user's matters in four swipeable pages, one fragment each, under a header row of four
 * tappable cells whose indicator images mark the current page. The static currentPage (1-based) is
 * set from taps and page swipes and read by showCurrentTitle, so the indicator and pager stay in
 * step. On creation, a loading overlay covers the screen while one GET fetches the four counts; a
 * successful response writes them into the header titles, and the overlay is hidden once the
 * request ends either way. Each page's fragment loads its own data lazily, 300 ms after its page
 * is first selected, guarded by a per-page boolean. The adapter repoints the fragment fields at
 * whatever fragments the pager actually holds.
 */
package com.dradador.papnb.module.profile.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.domain.MattersCounts;
import com.dradador.papnb.module.profile.fragment.MatterCheckInFragment;
import com.dradador.papnb.module.profile.fragment.MatterReservationFragment;
import com.dradador.papnb.module.profile.fragment.MatterSolvedFragment;
import com.dradador.papnb.module.profile.fragment.MatterWaitFragment;
import com.dradador.papnb.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的事项
 */
public class MyMattersUI extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	/**
	 * The four pages in pager order 0 to 3; set in initViewPager and replaced by the adapter's
	 * instantiateItem, so the posted loadData calls reach the fragment on screen.
	 */
	private Fragment fg_matter_wait_solve,fg_check_in,fg_matter_solved,fg_matter_reservation;
	
	private TextView txt_matter_wait_solve,txt_matter_check_in,txt_matter_solved,txt_matter_reservation;
	/**
	 * Format strings read from resources, each formatted with three string arguments: an opening
	 * bracket, the count and a closing bracket, or three empty strings for no count.
	 */
	private String   title_matter_wait_solve,title_matter_check_in,title_matter_solved,title_matter_reservation;
	
	private RelativeLayout    view_loading;
	/**
	 * One more than the pager index, so 1 to 4; static, so it outlives an instance and is reset in
	 * onCreate.
	 */
	public static int         currentPage;
	private Resources         resources;	
	private ViewPager         pager;
	private ImageView         iv_title1,iv_title2,iv_title3,iv_title4;
	/**
	 * Replaced with a new empty map every time setupViews runs.
	 */
	public static HashMap<String, List> hashmp;
	
	/**
	 * Each flag is checked before a first load is posted for its page and set to true only inside
	 * the posted task, after loadData returns.
	 */
	private Boolean first_matter_wait_solve = false,first_check_in = false,first_matter_solved = false,first_matter_reservation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset to 1 because the static value may still hold the page left in an earlier instance.
		currentPage = 1;
		setContentView(R.layout.my_matters);
		setupViews();
	}
	
	private void setupViews() {
		TitleBar tb = (TitleBar) findViewById(R.id.tb_title);
		tb.setTitle(getString(R.string.mine_matters));
		resources = getResources();
		hashmp = new HashMap<>();
		
		iv_title1 = (ImageView)findViewById(R.id.im_title1);
		iv_title2 = (ImageView)findViewById(R.id.im_title2);
		iv_title3 = (ImageView)findViewById(R.id.im_title3);
		iv_title4 = (ImageView)findViewById(R.id.im_title4);
		
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.relative1);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.relative2);
		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.relative3);
		RelativeLayout rl4 = (RelativeLayout) findViewById(R.id.relative4);
		
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		inintTitleText();
		
		view_loading = (RelativeLayout) findViewById(R.id.view_loading);
		// Stays visible until the count request's onFinish hides it, whether the request succeeds
		// or fails.
		view_loading.setVisibility(View.VISIBLE);
		// The pager is built before the delayed load is posted below, because the posted task
		// casts fg_matter_wait_solve, which is first assigned in initViewPager.
		initViewPager(); 
		showCurrentTitle();
		loadMattersDifferentCount();
		// The first page is shown at start, and the pager does not call onPageSelected for its
		// initial item, so the first page's load is posted here instead.
		if(first_matter_wait_solve == false) {
			// The handler is created on the main thread, so the load runs there 300 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((MatterWaitFragment)fg_matter_wait_solve).loadData();
					first_matter_wait_solve = true;
				}
			}, 300);
		}
	}

	private void inintTitleText() {
		title_matter_wait_solve =  resources.getString(R.string.profile_matter_wait_solve);
		title_matter_check_in = resources.getString(R.string.profile_matter_check_in);
		title_matter_solved = resources.getString(R.string.profile_matter_solved);
		title_matter_reservation = resources.getString(R.string.profile_matter_reservation);
		
		txt_matter_wait_solve = (TextView)findViewById(R.id.txt_matter_wait_solve);
		txt_matter_check_in = (TextView)findViewById(R.id.txt_matter_check_in);
		txt_matter_solved = (TextView)findViewById(R.id.txt_matter_solved);
		txt_matter_reservation = (TextView)findViewById(R.id.txt_matter_reservation);
		
		// With empty arguments each title shows without brackets or count until the server counts
		// arrive.
		txt_matter_wait_solve.setText(String.format(title_matter_wait_solve, "","", ""));
		txt_matter_check_in.setText(String.format(title_matter_check_in, "", "", ""));
		txt_matter_solved.setText(String.format(title_matter_solved, "", "", ""));
		txt_matter_reservation.setText(String.format(title_matter_reservation, "", "", ""));
	}
	
	/**
	 * For each of the four counts, a non-empty value other than "0" is shown red between brackets,
	 * rendered as HTML; anything else gives the plain title. For example, a count of "5" formats
	 * as "[", "<font color=\"#ff0000\">5</font>", "]". A null argument leaves all four titles as
	 * they are.
	 */
	private void initTitleText(MattersCounts mattersCount)  {
		if (mattersCount != null)
		{			
			if(mattersCount.getDblCount().length()>0 && !mattersCount.getDblCount().equals("0"))
			{
				String dbl = String.format(title_matter_wait_solve, "[","<font color=\"#ff0000\">" + mattersCount.getDblCount() + "</font>", "]");
				txt_matter_wait_solve.setText(Html.fromHtml(dbl));
			}
			else
				txt_matter_wait_solve.setText(String.format(title_matter_wait_solve,"","", ""));
			if(mattersCount.getBlzCount().length()>0 && !mattersCount.getBlzCount().equals("0"))
			{
				String blz = String.format(title_matter_check_in, "[","<font color=\"#ff0000\">" + mattersCount.getBlzCount() + "</font>", "]");
				txt_matter_check_in.setText(Html.fromHtml(blz));
			}
			else
				txt_matter_check_in.setText(String.format(title_matter_check_in, "", "", ""));
			if(mattersCount.getYbjCount().length()>0 && !mattersCount.getYbjCount().equals("0"))
			{
				String ybl = String.format(title_matter_solved, "[","<font color=\"#ff0000\">" + mattersCount.getYbjCount() + "</font>", "]");
				txt_matter_solved.setText(Html.fromHtml(ybl));
			}
			else
				txt_matter_solved.setText(String.format(title_matter_solved, "", "", ""));
			if(mattersCount.getYyjCount().length()>0 && !mattersCount.getYyjCount().equals("0"))
			{
				String yyj = String.format(title_matter_reservation, "[","<font color=\"#ff0000\">" + mattersCount.getYyjCount() + "</font>", "]");
				txt_matter_reservation.setText(Html.fromHtml(yyj));
			}
			else
				txt_matter_reservation.setText(String.format(title_matter_reservation, "", "", ""));
		}
		
	}
	
	/**
	 * 获取个人不同类型事项数量
	 */
	private void loadMattersDifferentCount() {

		// The stored guid becomes the last segment of the request path.
		String Guid = SharePrefManager.getGuid();
		
		// GET to a fixed host on port 80; the result handler's callbacks update the titles or show
		// the error message.
		HttpReset.get(this, UrlUtil.http("203.0.113.10", 80,
				"ServiceIndividualCenter/GetMyProjectCountByPage/"+Guid), new ResultHandler() {
			@Override
			protected void onSuccess(String response) {
				// The response is read as a JSON array, and only its first element is used; an
				// empty array or body gives null, which leaves the titles as they are.
				List<MattersCounts> MattersCountList = JSON.parseArray(response, MattersCounts.class);
				MattersCounts mattersCount = MattersCountList == null || MattersCountList.isEmpty() ? null : MattersCountList.get(0);
				initTitleText(mattersCount);
			}
			
			@Override
			protected void onFailure(String message) {
				UiUtil.toast(MyMattersUI.this, message);
			}
			
			@Override
			protected void onFinish() {
				// Runs after success or failure, so the overlay never stays up once the request
				// ends.
				view_loading.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 切换标题
	 */
	private void showCurrentTitle() {
		// Exactly one indicator is visible for pages 1 to 4; any other value leaves all four as
		// they were.
		switch (currentPage) {
		case 1:
			iv_title1.setVisibility(View.VISIBLE);
			iv_title2.setVisibility(View.GONE);
			iv_title3.setVisibility(View.GONE);
			iv_title4.setVisibility(View.GONE);
			break;
		case 2:
			iv_title1.setVisibility(View.GONE);
			iv_title2.setVisibility(View.VISIBLE);
			iv_title3.setVisibility(View.GONE);
			iv_title4.setVisibility(View.GONE);
			break;
		case 3:
			iv_title1.setVisibility(View.GONE);
			iv_title2.setVisibility(View.GONE);
			iv_title3.setVisibility(View.VISIBLE);
			iv_title4.setVisibility(View.GONE);
			break;
		case 4:
			iv_title1.setVisibility(View.GONE);
			iv_title2.setVisibility(View.GONE);
			iv_title3.setVisibility(View.GONE);
			iv_title4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * viewpager切换
	 */
	private void initViewPager() {
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		pager = (ViewPager) this.findViewById(R.id.pager);
		fg_matter_wait_solve = new MatterWaitFragment();
		fg_check_in = new MatterCheckInFragment();
		fg_matter_solved = new MatterSolvedFragment();
		fg_matter_reservation = new MatterReservationFragment();
		
		fragmentsList.add(fg_matter_wait_solve);
		fragmentsList.add(fg_check_in);
		fragmentsList.add(fg_matter_solved);
		fragmentsList.add(fg_matter_reservation);

		MyFragmentPagerAdapter myFragmentPagerAdapter = 
				new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		pager.setAdapter(myFragmentPagerAdapter);
		pager.setOnPageChangeListener(this);
		// With four pages, a limit of three keeps every page within range of any other, so no
		// fragment is ever destroyed and the fields keep pointing at live fragments.
		pager.setOffscreenPageLimit(3);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// 滑动页面:更改当前页
		currentPage = arg0 + 1;
		showCurrentTitle();
		
		//第一次加载数据
		switch (arg0) {
		case 0:
			if(first_matter_wait_solve == false) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((MatterWaitFragment)fg_matter_wait_solve).loadData();
						first_matter_wait_solve = true;
					}
				}, 300);
			}
			break;
		
		case 1:
			if(first_check_in == false) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((MatterCheckInFragment)fg_check_in).loadData();
						first_check_in = true;
					}
				}, 300);
			}
			break;
			
		case 2:
			if(first_matter_solved == false) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((MatterSolvedFragment)fg_matter_solved).loadData();
						first_matter_solved = true;
					}
				}, 300);
			}
			break;
			
		case 3:
			if(first_matter_reservation == false) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((MatterReservationFragment)fg_matter_reservation).loadData();
						first_matter_reservation = true;
					}
				}, 300);
			}
			break;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap sets the page and indicator at once; when the target differs from the current
		// item, setCurrentItem also fires onPageSelected, which repeats this and runs the
		// first-load check for that page.
		case R.id.relative1:
			currentPage = 1;
			showCurrentTitle();
			pager.setCurrentItem(0);
			break;
		
		case R.id.relative2:
			currentPage = 2;
			pager.setCurrentItem(1);
			showCurrentTitle();
			break;
		case R.id.relative3:
			currentPage = 3;
			pager.setCurrentItem(2);
			showCurrentTitle();
			break;
		case R.id.relative4:
			currentPage = 4;
			pager.setCurrentItem(3);
			showCurrentTitle();
			break;

		default:
			break;
		}
	}

	/**
	 * 适配器
	 */
	public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Keeps the caller's list; instantiateItem writes restored fragments back into it by
		 * position.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 用来管理Fragment的状态
		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		// 用来管理Fragment的状态
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		// 用来管理Fragment的状态、初始化Fragment。
		// After the activity is recreated the pager hands back the fragments it restored instead
		// of calling getItem, so the list and the activity's fields take what it hands back.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentsList.set(position, fragment);
			// Positions map to fields in the same order that initViewPager added the fragments.
			switch (position) {
			case 0:
				fg_matter_wait_solve = fragment;
				break;
			case 1:
				fg_check_in = fragment;
				break;
			case 2:
				fg_matter_solved = fragment;
				break;
			case 3:
				fg_matter_reservation = fragment;
				break;
			}
			return fragment;
		}

		// 用来管理Fragment的状态。
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}
	}

}
