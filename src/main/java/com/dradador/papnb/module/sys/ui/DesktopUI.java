/*
 * Shows one of three grid menus of modules, picked by the "title" extra on the launching intent,
 * and starts the matching activity when a cell is tapped. onCreate reads the title before
 * setupViews, which uses it to decide whether the keyword search bar is shown. loadData then fills
 * mAllApps. The adapter is handed mAllApps before loadData fills it, and the click handler reads
 * entries from that same list by position. A search opens WebViewUI on a bundled asset page, with
 * the trimmed keyword in its query string.
 */
package com.dradador.papnb.module.sys.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.module.apps.adapter.GridItemAdapter;
import com.dradador.papnb.module.apps.bean.GridItem;
import com.dradador.papnb.module.apps.ui.PoliceWeiBoUI;
import com.dradador.papnb.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class DesktopUI extends Activity {

    private TitleBar titleBar;
    private GridView gv;
    /**
     * Backing list for the grid. setupViews creates it, loadData fills it once, and the click
     * handler reads it by position.
     */
    private ArrayList<GridItem> mAllApps;
    /**
     * Value of the "title" intent extra, or null when the extra is absent. It picks the menu, the
     * title bar text and whether the search bar is shown.
     */
    private String title;
    private EditText et_search;
    private ImageView bu_search;
    private View layout_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before setupViews, which compares it against the ask-menu string.
        title = getIntent().getStringExtra("title");

        setContentView(R.layout.frame_desktop);

        setupViews();
        loadData();
    }

    private void setupViews() {
        et_search = (EditText) findViewById(R.id.et_search);
        bu_search = (ImageView) findViewById(R.id.bu_search);
        layout_search = findViewById(R.id.layout_search);
        // Only the ask menu makes the search bar visible. For every other title its visibility is
        // left as the layout sets it.
        if (title.equals(getString(R.string.i_will_ask))) {
            layout_search.setVisibility(View.VISIBLE);
        }
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setHideBackButton(false);
        mAllApps = new ArrayList<GridItem>();
        gv = (GridView) findViewById(R.id.gridView);
        // A transparent selector means a pressed or selected cell gets no visible highlight.
        gv.setSelector(R.color.transparent);
        gv.setAdapter(new GridItemAdapter(this, mAllApps, R.layout.apps_grid_item));
        gv.setVerticalScrollBarEnabled(false);

        // Set OnItemClickListener so we can be notified on item clicks
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position the grid reports is used directly as an index into mAllApps,
                    // whose order is the order of the add calls in loadData.
                    GridItem _item = mAllApps.get(position);
                    if (_item != null) {
                        // The target class comes from the item. For example, the police micro-blog
                        // cell opens PoliceWeiBoUI and every other cell opens WebViewUI.
                        Intent intent = new Intent(DesktopUI.this, _item.getModuleActivity());
                        // Extras are added only when non-empty. An item whose URL or title is null
                        // or empty starts its activity without that extra.
                        if (!TextUtils.isEmpty(_item.getUrl())) {
                            intent.putExtra("url", _item.getUrl());
                        }
                        if (!TextUtils.isEmpty(_item.getTitle())) {
                            intent.putExtra("title", _item.getTitle());
                        }
                        startActivity(intent);
                        // Called right after startActivity so the left-to-right animations replace
                        // the default transition for this launch.
                        overridePendingTransition(R.anim.left2right_enter_anim, R.anim.left2right_exit_anim);
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the intent is logged and shown as a
                    // short failure toast rather than crashing the menu. A target activity that
                    // cannot be started is one example.
                    Log.e("DesktopUI", "grid launch failed", e);
                    Toast.makeText(DesktopUI.this, getString(R.string.launch_app_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
        bu_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A keyword that is empty after trimming only shows a short prompt toast and opens
                // nothing.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    Toast.makeText(DesktopUI.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DesktopUI.this, WebViewUI.class);
                    // The trimmed keyword is appended as typed to the asset page's query string.
                    // For example, typing " abc " gives a query of keyword=abc.
                    intent.putExtra("url", "file:///android_asset/keyword.html?keyword=" + et_search.getText().toString().trim());
                    intent.putExtra("title", "查询結果");
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Adds the cells for the menu whose string equals title. A null or empty title leaves both the
     * title bar and the grid untouched. A title matching none of the three strings sets the title
     * bar but leaves the grid empty.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
            // The search menu has sixteen cells. Each opens WebViewUI on either a bundled asset
            // page or a remote page.
            if (title.equals(getResources().getString(R.string.i_will_serach))) {
                mAllApps.add(new GridItem(getString(R.string.pubserv_banjian_progress_check), R.drawable.img_module_bjjd, WebViewUI.class, "file:///android_asset/banjiandingdu.html"));
                mAllApps.add(new GridItem(getString(R.string.module_title_wzcx), R.drawable.img_module_clwz, WebViewUI.class, "http://203.0.113.10/apphtml/wf.html"));
                mAllApps.add(new GridItem(getString(R.string.electronic_police), R.drawable.img_module_dzjc, WebViewUI.class, "file:///android_asset/dianzijingcha_query.html"));
                mAllApps.add(new GridItem(getString(R.string.matter_traffic), R.drawable.img_module_jtsg, WebViewUI.class, "file:///android_asset/jiaotongshigu_query.html"));
                mAllApps.add(new GridItem(getString(R.string.matter_rename), R.drawable.img_module_xmcm, WebViewUI.class, "file:///android_asset/chongming_query.html"));
                mAllApps.add(new GridItem(getString(R.string.matter_supvision_appoint), R.drawable.img_module_jgyy, WebViewUI.class, "file:///android_asset/jianguanyuyuehuijian_query.html"));
                mAllApps.add(new GridItem(getString(R.string.video_appoint), R.drawable.img_module_sphj, WebViewUI.class, "file:///android_asset/banshi_query.html"));
                mAllApps.add(new GridItem(getString(R.string.entry_and_exit), R.drawable.img_module_crj, WebViewUI.class, "http://www.zjsgat.gov.cn:8080/was/phone/crjPassInfoQuery.jsp"));
                mAllApps.add(new GridItem(getString(R.string.vehicle_violation), R.drawable.img_module_jdc, WebViewUI.class, "http://www.zjsgat.gov.cn:8080/was/phone/carIllegalQuery.jsp"));
                mAllApps.add(new GridItem(getString(R.string.security_staff_search), R.drawable.img_module_bay, WebViewUI.class, "http://www.zjsgat.gov.cn:8080/was/phone/carcredit/carCreditQuery.jsp"));
                mAllApps.add(new GridItem("出入境大厅地址及电话", R.drawable.dizhi, WebViewUI.class, "http://news.city-police.example/app/qt/201412/t20141226_103562.html"));
                mAllApps.add(new GridItem("派出所基本情况公示", R.drawable.paichusuo_72, WebViewUI.class, "http://news.city-police.example/app/qt/201412/t20141226_103560.html"));
                mAllApps.add(new GridItem("消防受理办证窗口", R.drawable.xiaofang_72, WebViewUI.class, "http://news.city-police.example/app/qt/201412/t20141226_103558.html"));
                mAllApps.add(new GridItem("交警办事机构和服务热线", R.drawable.jiaojing_icon, WebViewUI.class, "http://news.city-police.example/app/qt/201412/t20141226_103561.html"));
                mAllApps.add(new GridItem("机动车物损交通事故理赔中心", R.drawable.jidongche_icon, WebViewUI.class, "http://news.city-police.example/app/qt/201412/t20141226_103559.html"));
                mAllApps.add(new GridItem("户口身份证办理地址及电话", R.drawable.hukou_icon, WebViewUI.class, "http://news.city-police.example/app/qt/201412/t20141226_103563.html"));
            } else if (title.equals(getResources().getString(R.string.i_will_see))) {
                mAllApps.add(new GridItem(getString(R.string.police_dynamic), R.drawable.icon_police_dynamic, WebViewUI.class, "http://news.city-police.example/app/gadt/"));
                mAllApps.add(new GridItem(getString(R.string.police_report), R.drawable.icon_police_report, WebViewUI.class, "http://news.city-police.example/app/jwbd/"));
                mAllApps.add(new GridItem(getString(R.string.case_track), R.drawable.icon_case_track, WebViewUI.class, "http://news.city-police.example/app/ajzz/"));
                mAllApps.add(new GridItem(getString(R.string.police_presence), R.drawable.icon_police_presence, WebViewUI.class, "http://news.city-police.example/app/jdfc/"));
                mAllApps.add(new GridItem(getString(R.string.foreign_police), R.drawable.icon_foreign_police, WebViewUI.class, "http://news.city-police.example/app/ywjw/"));
                mAllApps.add(new GridItem(getString(R.string.public_security), R.drawable.icon_public_security, WebViewUI.class, "http://news.city-police.example/app/ggaq/"));
                mAllApps.add(new GridItem(getString(R.string.traffic_control_notice), R.drawable.icon_traffic_control_notice, WebViewUI.class, "http://news.city-police.example/app/jtgz/"));
                mAllApps.add(new GridItem(getString(R.string.virus_warning_network), R.drawable.icon_virus_warning_network, WebViewUI.class, "http://news.city-police.example/app/wlbd/"));
                mAllApps.add(new GridItem(getString(R.string.police_wei_bo), R.drawable.img_module_gawb, PoliceWeiBoUI.class));
            } else if (title.equals(getResources().getString(R.string.i_will_ask))) {
                mAllApps.add(new GridItem(getString(R.string.my_consult), R.drawable.icon_zixun, WebViewUI.class, "file:///android_asset/woyaozixun.html"));
                mAllApps.add(new GridItem(getString(R.string.i_will_jy), R.drawable.icon__jy, WebViewUI.class, "file:///android_asset/mysuggest.html"));
                mAllApps.add(new GridItem(getString(R.string.i_will_ts), R.drawable.icon__ts, WebViewUI.class, "file:///android_asset/mycomplain.html"));
            }
        }
    }
}
