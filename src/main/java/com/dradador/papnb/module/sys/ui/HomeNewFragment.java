/*
 * Home tab fragment that inflates its layout once, wires five tiles to other screens and shows the
 * newest traffic notice in a scrolling marquee. onCreateView keeps the inflated view in mCacheView
 * and detaches it from any previous parent before returning it. This lets the same view tree and
 * its listeners be reused when the fragment's view is recreated. loadTraffic fetches traffic
 * notices over HTTP and is throttled by mPreUpdateTime. It runs on first inflation and again each
 * time the marquee is tapped. Three of the tiles open DesktopUI with a title string that selects
 * its menu.
 */
package com.dradador.papnb.module.sys.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.ScreenUtil;
import com.dradador.papnb.module.apps.ui.MapMainUI;
import com.dradador.papnb.module.matters.ui.MatterGuideUI;
import com.dradador.papnb.module.sys.bean.Traffic;
import com.dradador.papnb.widget.MarqueeText;

import java.util.ArrayList;

public class HomeNewFragment extends Fragment implements View.OnClickListener {

    private View layout_cha;
    private View layout_ask;
    private View layout_see;
    private View layout_ban;
    private View layout_map;
    /**
     * Inflated once and returned from every onCreateView call, so the marquee, animation and
     * listeners are set up only one time.
     */
    private View mCacheView;
    private MarqueeText marqueeText;
    private ImageView img_flag;
    private AnimationDrawable animationDrawable;
    /**
     * Epoch milliseconds of the last successful update. It starts at 0, so the first loadTraffic
     * call passes the throttle.
     */
    private long mPreUpdateTime;
    /**
     * Five minutes: 1000 * 60 * 5 = 300000 ms.
     */
    private final static long mRefreshInterval = 1000 * 60 * 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, setup and the first traffic load happen only on the first call; later calls
        // reuse the cached view.
        if (mCacheView == null) {
            mCacheView = inflater.inflate(R.layout.frame_new_home, null);

            setupVview();
            loadTraffic();
        }

        // The cached view may still be attached to the container from an earlier view. A view that
        // has a parent cannot be added again, so it is removed first.
        ViewGroup parent = (ViewGroup) mCacheView.getParent();
        if (parent != null) {
            parent.removeView(mCacheView);
        }

        return mCacheView;
    }

    private void loadTraffic() {
        long currTime = System.currentTimeMillis();
        // Worked example: after a success at 1,000,000 ms, a tap at 1,200,000 gives 200000, which
        // is not over 300000, so only a debug line is logged. A tap at 1,300,001 fetches again.
        if (currTime - mPreUpdateTime > mRefreshInterval) {
            HttpReset.get(getActivity(), UrlUtil.http("203.0.113.11", 81, "jk/Service/Traffic.ashx"), new ResultHandler() {

                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    // An answer that comes after the screen is gone, for example after a rotation,
                    // has no activity to measure against and is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only the first parsed notice is shown. A null or empty array leaves both the
                    // marquee and mPreUpdateTime unchanged.
                    ArrayList<Traffic> traffics = (ArrayList<Traffic>) JSON.parseArray(response, Traffic.class);
                    if (traffics != null && traffics.size() > 0) {
                        Traffic traffic = traffics.get(0);
                        // When a time is present it is appended after a space. Empty content keeps
                        // the old marquee text but still counts as an update below.
                        if (!TextUtils.isEmpty(traffic.getContent())) {
                            if (!TextUtils.isEmpty(traffic.getTime())) {
                                marqueeText.setText(traffic.getContent() + " " + traffic.getTime(), ScreenUtil.getInstance().getScreenWidth(getActivity()));
                            } else {
                                marqueeText.setText(traffic.getContent(), ScreenUtil.getInstance().getScreenWidth(getActivity()));
                            }
                        }
                        // mPreUpdateTime only moves forward. Because it is set only after a
                        // non-empty response, a request that never gets here leaves the throttle
                        // open for the next tap.
                        if (mPreUpdateTime < System.currentTimeMillis()) {
                            mPreUpdateTime = System.currentTimeMillis();
                        }
                    }
                }
            });
        } else {
            Log.d("onSuccess", "太频繁");
        }
    }

    private void setupVview() {
        marqueeText = (MarqueeText) mCacheView.findViewById(R.id.marqueeText);
        marqueeText.setOnClickListener(this);
        img_flag = (ImageView) mCacheView.findViewById(R.id.img_flag);
        img_flag.setImageResource(R.drawable.red_flag);
        // The drawable is cast to AnimationDrawable, so red_flag must be an animation-list
        // drawable or this line throws ClassCastException.
        animationDrawable = (AnimationDrawable) img_flag.getDrawable();
        animationDrawable.start();
        layout_cha = mCacheView.findViewById(R.id.layout_cha);
        layout_ask = mCacheView.findViewById(R.id.layout_ask);
        layout_see = mCacheView.findViewById(R.id.layout_see);
        layout_ban = mCacheView.findViewById(R.id.layout_ban);
        layout_map = mCacheView.findViewById(R.id.layout_map);

        layout_cha.setOnClickListener(this);
        layout_ask.setOnClickListener(this);
        layout_see.setOnClickListener(this);
        layout_ban.setOnClickListener(this);
        layout_map.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the marquee and the five tiles register this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.marqueeText:
                loadTraffic();
                break;
            case R.id.layout_see:
                // Each title string must equal the one DesktopUI compares against, because that
                // comparison is how DesktopUI picks its grid.
                Intent intent = new Intent(getActivity(), DesktopUI.class);
                intent.putExtra("title", getString(R.string.i_will_see));
                startActivity(intent);
                break;
            case R.id.layout_cha:
                intent = new Intent(getActivity(), DesktopUI.class);
                intent.putExtra("title", getString(R.string.i_will_serach));
                startActivity(intent);
                break;
            case R.id.layout_ask:
                intent = new Intent(getActivity(), DesktopUI.class);
                intent.putExtra("title", getString(R.string.i_will_ask));
                startActivity(intent);
                break;
            case R.id.layout_ban:
                intent = new Intent(getActivity(), MatterGuideUI.class);
                startActivity(intent);
                break;
            case R.id.layout_map:
                intent = new Intent(getActivity(), MapMainUI.class);
                // Unlike the other cases, this one starts the activity through the host activity.
                getActivity().startActivity(intent);
                break;

        }
    }

}
