/*
 * Hosts a bottom tab bar of five image buttons over one container, where the tab fragments are
 * created on first use and switched by hiding every other fragment. Creating the activity loads
 * the news category list into the shared PublicValue.CATEGORYS list, either straight from the
 * bundled assets or by keeping the stored server categories that the local list also has. It then
 * starts the push service. When launched with a positive newsID extra, it starts a fresh copy of
 * itself, opens the detail screen chosen by infoType and type, and finishes. The back key has to
 * be pressed twice within two seconds to exit.
 */
package com.garlevel.sjdb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.garlevel.activity.ImgNewsDetailActivity;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.activity.SubjectDetail4ListView;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.domain.Category;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.Fragment.below.Fragment_My;
import com.garlevel.zslj.Fragment.below.Fragment_house;
import com.garlevel.zslj.Fragment.below.Fragment_shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Home_activity extends FragmentActivity implements View.OnClickListener {
    /**
     * bt_menu, bt_menu_id, select_on and select_off are parallel by index: button i is found by
     * bt_menu_id[i] and swaps between select_off[i] and select_on[i].
     */
    private ImageView[] bt_menu = new ImageView[5];
    private int[] bt_menu_id = {R.id.iv_menu_0, R.id.iv_menu_1, R.id.iv_menu_2, R.id.iv_menu_3, R.id.iv_menu_4};
    private int[] select_on = {R.drawable.guide_home_on, R.drawable.guide_tfaccount_on,
            R.drawable.guide_discover_on, R.drawable.guide_cart_on, R.drawable.guide_account_on};
    private int[] select_off = {R.drawable.bt_menu_0_select, R.drawable.bt_menu_1_select,
            R.drawable.bt_menu_2_select, R.drawable.bt_menu_3_select, R.drawable.bt_menu_4_select};

    /**
     * Each tab fragment stays null until its tab is first opened. After that it stays added to the
     * container and is only hidden or shown.
     */
    private MainFragment fragment_head;
    private Fragment_shop fragment_shop;
    private Fragment_house fragment_house;
    private Fragment_My fragment_My;
    private TextView text_title, textView_xw, textView_esf, textView_sc, textView_my;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    private boolean needInitCategory = false;// 是否需要读取assets的缓存列表
    /**
     * Taken from the launching intent's extras, with 0 when an extra is absent. A newsID above 0
     * triggers the jump to a detail screen.
     */
    int newsID, type, infoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView always adds a new news tab, so the old tab fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_home_activity);
        // The views must be bound here before anything uses text_title or bt_menu.
        initView();
        initCategory();
        PushManager.getInstance().initialize(this.getApplicationContext());
        // 推送消息带着新闻参数启动时，打开对应的详情页
        newsID = getIntent().getIntExtra("newsID", 0);
        type = getIntent().getIntExtra("type", 0);
        infoType = getIntent().getIntExtra("infoType", 0);
        // The intent that callMainFragment starts carries no extras, so the new instance reads
        // newsID 0 and does not jump again.
        if (newsID > 0) {
            callMainFragment();
        }
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        textView_xw = (TextView) findViewById(R.id.text_1);
        textView_sc = (TextView) findViewById(R.id.text_2);
        textView_esf = (TextView) findViewById(R.id.text_3);
        textView_my = (TextView) findViewById(R.id.text_4);
        for (int i = 0; i < bt_menu.length; i++) {

            bt_menu[i] = (ImageView) findViewById(bt_menu_id[i]);
            bt_menu[i].setOnClickListener(this);
        }
        // On a fresh instance fragment_head is still null, so the news tab is added and shown
        // here.
        if (fragment_head == null) {
            fragment_head = new MainFragment();
            addFragment(fragment_head);
            showFragment(fragment_head);
        } else {
            showFragment(fragment_head);
        }
        text_title.setText("生活报");
        // Only tab 0 is marked at start. The other icons and label colours keep whatever the
        // layout sets.
        bt_menu[0].setImageResource(select_on[0]);
        textView_xw.setTextColor(getResources().getColor(R.color.Selectfont));
    }

    @Override
    public void onClick(View v) {
        // Only four of the five button ids have a case. For iv_menu_3 only the icon loop below
        // runs, so the shown fragment and title stay as they were.
        switch (v.getId()) {
            case R.id.iv_menu_0:

                if (fragment_head == null) {
                    fragment_head = new MainFragment();
                    addFragment(fragment_head);
                    showFragment(fragment_head);
                } else if (fragment_head.isHidden()) {
                    showFragment(fragment_head);
                }
                text_title.setText("生活报");
                textView_xw.setTextColor(getResources().getColor(R.color.Selectfont));
                textView_esf.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_sc.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_my.setTextColor(getResources().getColor(R.color.noSelectfont));
                break;

            case R.id.iv_menu_1:
                if (fragment_shop == null) {
                    fragment_shop = new Fragment_shop();
                    addFragment(fragment_shop);
                    showFragment(fragment_shop);
                } else if (fragment_shop.isHidden()) {
                    showFragment(fragment_shop);
                }
                text_title.setText("商城");
                textView_sc.setTextColor(getResources().getColor(R.color.Selectfont));
                textView_xw.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_esf.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_my.setTextColor(getResources().getColor(R.color.noSelectfont));
                break;
            case R.id.iv_menu_2:
                if (fragment_house == null) {
                    fragment_house = new Fragment_house();
                    addFragment(fragment_house);
                    showFragment(fragment_house);
                } else if (fragment_house.isHidden()) {
                    showFragment(fragment_house);


                }
                text_title.setText("二手房");
                textView_esf.setTextColor(getResources().getColor(R.color.Selectfont));
                textView_sc.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_xw.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_my.setTextColor(getResources().getColor(R.color.noSelectfont));
                break;
            case R.id.iv_menu_4:
                if (fragment_My == null) {
                    fragment_My = new  Fragment_My();
                    addFragment(fragment_My);
                    showFragment(fragment_My);
                } else if (fragment_My.isHidden()) {
                    showFragment(fragment_My);
                }
                text_title.setText("我的");
                textView_my.setTextColor(getResources().getColor(R.color.Selectfont));
                textView_sc.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_xw.setTextColor(getResources().getColor(R.color.noSelectfont));
                textView_esf.setTextColor(getResources().getColor(R.color.noSelectfont));
                break;
        }

        // Every icon is first reset to its off image, then the clicked one is set to on. This
        // relies on the arrays sharing the same index order.
        for (int i = 0; i < bt_menu.length; i++) {

            bt_menu[i].setImageResource(select_off[i]);
            if (v.getId() == bt_menu_id[i]) {
                bt_menu[i].setImageResource(select_on[i]);
            }
        }
    }

    /**
     * Adds the fragment to the container without hiding the others. Callers follow it with
     * showFragment, whose transaction is queued after this one.
     */
    public void addFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.show_layout, fragment);
        ft.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.cu_push_right_in,R.anim.cu_push_left_out);
        // The target is also in this hide set, but show is applied after the hides in the same
        // transaction, so it ends up visible.
        if (fragment_head != null)
            ft.hide(fragment_head);
        if (fragment_shop != null)
            ft.hide(fragment_shop);
        if (fragment_house != null)
            ft.hide(fragment_house);
        if (fragment_My != null)
            ft.hide(fragment_My);
        ft.show(fragment);
        // Committing while allowing state loss means a switch after the state has been saved does
        // not throw, but the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    // 初始化分类数据项
    private void initCategory() {
        // The file name and the flag name are both "key".
        SharedPreferences preferences = getSharedPreferences("key", MODE_PRIVATE);
        // When the flag is absent, it defaults to false, so the stored or server path below is
        // taken.
        needInitCategory = preferences.getBoolean("key", false);
        String arrayJson = null;
        Gson gson = new Gson();
        if (needInitCategory) {
            // This branch builds the list only from the bundled category.json and saves it as the
            // selected categories.
            arrayJson = Tools.getFromAssets("category.json", Home_activity.this);
            JSONArray categoryArray;
            try {
                categoryArray = new JSONArray(arrayJson);
                Map<String, String> mapSelected = new HashMap<String, String>();
                mapSelected.put("selected_news_categorys", categoryArray.toString());
                Log.i("tostring", categoryArray.toString());
                SharedPreferencesTools.setValue(Home_activity.this, mapSelected,
                        "selected_news_categorys");

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("key", true);
                editor.commit();
                // The shared list is cleared before refilling so categories are not appended
                // twice. Elements that Gson parses to null are skipped.
                PublicValue.CATEGORYS.clear();
                for (int i = 0; i < categoryArray.length(); i++) {
                    Category c = gson.fromJson(categoryArray.getString(i), Category.class);
                    if (c != null) {
                        PublicValue.CATEGORYS.add(c);
                    }
                }
            } catch (JSONException e) {
                // A parse failure here comes after the clear, so CATEGORYS keeps only the
                // categories added before the failure, or none if it fails on the first element.
                e.printStackTrace();
            }
        } else {

            // A stored list is used as the local list. When nothing is stored, the bundled
            // category.json is used instead.
            arrayJson = (String) SharedPreferencesTools.getValue(Home_activity.this, "word_news_category").get("word_news_category");
            if (arrayJson == null || arrayJson.equals("")) {
                arrayJson = Tools.getFromAssets("category.json", Home_activity.this);
            }
            // Read again without the fallback; a null or empty stored value here is taken as an
            // empty server list inside setEnableCategorys, which then uses the local list.
            String serverJson = (String) SharedPreferencesTools.getValue(Home_activity.this, "word_news_category").get("word_news_category");
            setEnableCategorys(arrayJson, serverJson);

        }
    }

    /**
     * 设置可用的分类项(保留本地也存在的服务端分类项，服务端为空时使用本地分类项)
     *
     * @param locationCategorys 本地分类json
     * @param category4Server 服务端分类json
     */
    private void setEnableCategorys(String locationCategorys, String category4Server) {
        JSONArray jsonArrayLocation;
        JSONArray jsonArrayServer;

        try {
            jsonArrayLocation = new JSONArray(locationCategorys);
            // A null or empty server string becomes an empty array, which leads to the local-list
            // branch below.
            jsonArrayServer = new JSONArray(category4Server == null || "".equals(category4Server) ? "[]" : category4Server);
            // The clear happens only after both strings have parsed as arrays. A malformed string
            // therefore leaves CATEGORYS as it was.
            PublicValue.CATEGORYS.clear();
            List<Category> locationCategories = getCategorys4Json(jsonArrayLocation);
            List<Category> serverCategories = getCategorys4Json(jsonArrayServer);
            // In this branch the local list is used as it is and nothing is written back to
            // preferences.
            if (serverCategories == null || serverCategories.size() <= 0) {
                PublicValue.CATEGORYS.addAll(locationCategories);
                return;
            }
            Category serverCategory;
            Category category;
            // Result order follows the server list, and each server entry takes the fixed value of
            // the first local entry with the same id. For example, server ids [3, 9] against local
            // ids [3, 5] give just [3], carrying local 3's fixed value. Server ids missing locally
            // are dropped.
            for (int j = 0; j < serverCategories.size(); j++) {
                serverCategory = serverCategories.get(j);
                for (int i = 0; i < locationCategories.size(); i++) {
                    category = locationCategories.get(i);
                    if (category.getId() == serverCategory.getId()) {
                        serverCategory.setFixed(category.getFixed());
                        PublicValue.CATEGORYS.add(serverCategory);
                        break;
                    }
                }
            }
            // Only the filtered list is saved as selected_news_categorys, so later reads see the
            // same selection.
            Gson gson = new Gson();
            String json = gson.toJson(PublicValue.CATEGORYS);
            Map<String, String> map = new HashMap<String, String>();
            map.put("selected_news_categorys", json);
            SharedPreferencesTools.setValue(Home_activity.this, map, "selected_news_categorys");
        } catch (Exception e) {
            // Any failure, including one from getCategorys4Json after the clear, shows a toast.
            // CATEGORYS may then be empty or partly filled.
            e.printStackTrace();
            Toast.makeText(Home_activity.this, "数据异常！", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * 将json数组解析成Category列表
     *
     * @param json
     * @throws JSONException
     * @throws JsonSyntaxException
     */
    private List<Category> getCategorys4Json(JSONArray json) throws JsonSyntaxException,
            JSONException {
        Gson gson = new Gson();
        List<Category> categorys = new ArrayList<Category>();
        // Each element is read as a string and parsed on its own. An empty array yields an empty
        // list, never null.
        for (int i = 0; i < json.length(); i++) {
            Category c = gson.fromJson(json.getString(i), Category.class);
            if (c != null) {
                categorys.add(c);
            }
        }
        return categorys;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            // Super is not called for back, so the framework's own back handling does not run.
            // exit() alone decides.
            case KeyEvent.KEYCODE_BACK:
                exit();
                flag = false;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * 两秒内再按一次返回键退出应用程序
     */
    public void exit() {
        // For example, a press at t shows the hint; a press at t+1500 ms exits, while one at
        // t+2500 ms shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();
            // After finishing, the whole process is ended, not just this activity.
            System.exit(0);
        }
    }

    private void callMainFragment() {
        // A new, extra-free instance of this activity is started first, so it lies under the
        // detail screen started next.
        Intent i = new Intent(this, Home_activity.class);
        startActivity(i);
        Intent detailIntent = new Intent();
        if (newsID > 0) {
            detailIntent.putExtra("newsID", newsID);
            // The id is put under both key spellings, newsID and newsId.
            detailIntent.putExtra("newsId", newsID);
            detailIntent.putExtra("type", type);
            detailIntent.putExtra("infoType", infoType);
            // A subject infoType takes precedence, and type is then ignored.
            if (infoType == PublicValue.NEWS_TAG_SUBJECT) {
                detailIntent.setClass(this, SubjectDetail4ListView.class);
                startActivity(detailIntent);
            } else {
                // 按新闻类型选择详情页
                switch (type) {
                    case PublicValue.NEWS_STYLE_WORD:
                        detailIntent.setClass(this, NewsDetailActivity.class);
                        break;
                    case PublicValue.NEWS_STYLE_IMG:
                        detailIntent.setClass(this, ImgNewsDetailActivity.class);
                        break;
                    case PublicValue.NEWS_STYLE_VIDEO:
                        detailIntent.setClass(this, NewsDetailActivity.class);
                        break;
                    case PublicValue.NEWS_STYLE_AUDIO:
                        detailIntent.setClass(this, VoiceNewsDetailActivity.class);
                        break;
                    case PublicValue.NEWS_STYLE_READPAPER:
                        detailIntent.setClass(this, VoiceNewsDetailActivity.class);
                        break;
                }
                startActivity(detailIntent);
            }

        }
        // This instance, which still holds the push extras, is closed, leaving the new instance
        // and the detail screen.
        finish();
    }


}
