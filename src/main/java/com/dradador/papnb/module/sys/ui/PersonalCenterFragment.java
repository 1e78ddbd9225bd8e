/*
 * Builds the personal-center screen. The layout is inflated once and kept in mCacheView, and later
 * onCreateView calls reuse it after detaching it from any earlier parent. Each time the screen
 * returns, onResume reads SharePrefManager's login state and sets the name text, its colour, the
 * exit button's visibility and a row background from it. A single onClick handles every row and
 * also the buttons of the logout dialog it builds, sending the user to profile, login, feedback,
 * sharing, the guide, an upgrade check or logout.
 */
package com.dradador.papnb.module.sys.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;
import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.application.Config;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.base.ui.FeedbackUI;
import com.dradador.papnb.module.profile.ui.LoginUI;
import com.dradador.papnb.module.profile.ui.NoiceGuideUI;
import com.dradador.papnb.module.profile.ui.ProfileSettingUI;
import com.dradador.papnb.module.share.ui.QuickSharePage;
import com.dradador.papnb.test.TestActivity;
import com.dradador.papnb.widget.titlebar.TitleBar;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	private final static String TAG = PersonalCenterFragment.class
			.getSimpleName();

	/**
	 * Root view inflated once; onResume dereferences it and the other view fields without null
	 * checks, so it depends on onCreateView having run first.
	 */
	private View mCacheView = null;

	private TextView mLoginName, mCurrVersion;

	private RequestHandle mReqHandler;
	/**
	 * The logout dialog most recently created in the btn_exit_app branch; the cancel and confirm
	 * branches dismiss it, and their listeners exist only once this has been assigned.
	 */
	private Dialog dailog;

	private LinearLayout test;

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a login or logout done in another activity shows up when
		// the user comes back to this screen.
		if (SharePrefManager.isLogin()) {
			mLoginName.setText(SharePrefManager.getAliasName());
			mLoginName.setTextColor(getResources().getColor(R.color.black));
			mCacheView.findViewById(R.id.btn_exit_app)
					.setVisibility(View.VISIBLE);
			mCacheView.findViewById(R.id.user_info_settiing_lbl)
					.setBackgroundResource(R.drawable.all_button_edit);
		} else {
			mLoginName.setText(getResources().getString(R.string.not_lonin));
			mLoginName.setTextColor(getResources().getColor(R.color.gray));
			mCacheView.findViewById(R.id.btn_exit_app).setVisibility(View.GONE);
			mCacheView.findViewById(R.id.user_info_settiing_lbl)
					.setBackgroundResource(R.drawable.all_button_start);
		}

		mCurrVersion
				.setText(getString(R.string.app_curr_version,
						Config.getLocalVersionName()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating only once keeps the views and their listeners across repeated onCreateView
		// calls instead of rebuilding them.
		if (mCacheView == null) {
			mCacheView = inflater.inflate(R.layout.frame_personal_center, null);
			((TitleBar) mCacheView.findViewById(R.id.tb_title))
					.setTitle(getString(R.string.module_title_profile));
			initViews(mCacheView);
		}

		// A view can have only one parent, so a cached view still attached to an earlier container
		// must be removed first, or adding it again throws.
		ViewGroup parent = (ViewGroup) mCacheView.getParent();
		if (parent != null)
			parent.removeView(mCacheView);

		return mCacheView;
	}

	private void initViews(View root) {
		mLoginName = (TextView) root.findViewById(R.id.txt_login_id);
		mCurrVersion = (TextView) root.findViewById(R.id.txt_curr_version);
		root.findViewById(R.id.view_profile).setOnClickListener(this);
		root.findViewById(R.id.view_friend_recommend).setOnClickListener(this);
		root.findViewById(R.id.view_feedback).setOnClickListener(this);
		root.findViewById(R.id.view_guide).setOnClickListener(this);
		root.findViewById(R.id.view_check_version).setOnClickListener(this);
		root.findViewById(R.id.btn_exit_app).setOnClickListener(this);
		test = (LinearLayout) root.findViewById(R.id.test);
		test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TestActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The page rows and the two buttons inside the logout dialog share this listener, so all
		// their ids are dispatched in this one switch.
		switch (v.getId()) {
		case R.id.view_profile: // 个人信息
			if (SharePrefManager.isLogin()) {
				startActivity(new Intent(getActivity(), ProfileSettingUI.class));
			} else {
				startActivity(new Intent(getActivity(), LoginUI.class));
			}
			break;

		case R.id.view_feedback: // 意见反馈
			if (SharePrefManager.isLogin()) {
				startActivity(new Intent(getActivity(), FeedbackUI.class));
			} else {
				Toast.makeText(getActivity(), "请先登录后再反馈", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.view_friend_recommend:
			startActivity(new Intent(getActivity(), QuickSharePage.class));
			break;
		case R.id.view_guide:
			Intent intent = new Intent(getActivity(), NoiceGuideUI.class);
			// A string extra that tells the guide screen which screen opened it.
			intent.putExtra("CLASS_NAME", "PersonalCenterFragment");
			startActivity(intent);
			break;
		case R.id.view_check_version:
			((BaseApplication) getActivity().getApplication()).checkUpgrade(
					true, true);
			break;
		case R.id.btn_exit_app: {
			View exie_view = LayoutInflater.from(getActivity()).inflate(
					R.layout.app_exit_dialog, null, false);
			// 提示
			((TextView) exie_view.findViewById(R.id.exit_title))
					.setText(getString(R.string.account_logout));
			((TextView) exie_view.findViewById(R.id.exit_comfirm))
					.setText(getString(R.string.account_logout_confirm));

			// A new dialog is built on each press; the field keeps the latest one so the branches
			// below can dismiss it.
			dailog = new Dialog(getActivity(), R.style.ThemeDialog);
			dailog.setContentView(exie_view);
			dailog.show();
			Button confirm = (Button) exie_view.findViewById(R.id.btn_logout);
			Button skip = (Button) exie_view
					.findViewById(R.id.btn_logout_cancel);
			// Making this fragment the listener routes the dialog buttons back into this same
			// switch, to the btn_logout and btn_logout_cancel cases.
			confirm.setOnClickListener(this);
			skip.setOnClickListener(this);

		}
			break;
		case R.id.btn_logout_cancel:
			dailog.dismiss();
			break;
		case R.id.btn_logout:
			dailog.dismiss();
			SharePrefManager.logout();
			// The main screen is restarted and the current activity is finished, so the UI comes
			// back up in the logged-out state.
			startActivity(new Intent(getActivity(), MainUI.class));
			getActivity().finish();
			break;
		}

	}

}
