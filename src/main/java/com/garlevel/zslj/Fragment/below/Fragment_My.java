/*
 * Builds the "my" settings screen. onCreateView finds each view, shows the version and external
 * cache size, attaches a Click listener to each tappable view and prepares avatar image options.
 * It then calls initPage to restore the font size label and push switch from SharedPreferences.
 * onResume refreshes the name and avatar from the stored member each time the fragment comes back.
 * Click compares the tapped view with the fields and either opens an activity, toggles push
 * through JPush, or shows the cache or font size dialog. Push state lives in pushOpen and the
 * IS_PUSH preference; font size lives in static SharedPreferencesTools fields and the FONT_SIZE
 * preference.
 */
package com.garlevel.zslj.Fragment.below;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garlevel.UI.CircleImageView;
import com.garlevel.activity.VoteListActivity;
import com.garlevel.domain.Member;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.AboutUsActivity;
import com.garlevel.sjdb.McollectActivity;
import com.garlevel.tools.DataCleanManager;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.user.LoginActivity;
import com.garlevel.zslj.user.UpdateUserInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class Fragment_My extends Fragment {

    View view;
    TextView userName;
    Button cacheClear;
    Button textcollect;
    Button button_push;
    Button button_textsize;
    RelativeLayout relativeLayout;
    Button button_aboutus;
    TextView button_version;
    RelativeLayout headlogon;
    CircleImageView mylogon;
    TextView vote;

    DisplayImageOptions options;
    ImageLoader loader;
    DataCleanManager manager = new DataCleanManager();
    String cacheSize;

    /**
     * Mirrors the push switch: it starts true, initPage replaces it from the stored preference,
     * and each tap on button_push flips it.
     */
    private boolean pushOpen = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_fragment__my, null);
        userName = (TextView) view.findViewById(R.id.userName);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        headlogon = (RelativeLayout) view.findViewById(R.id.headlogon);
        textcollect = (Button) view.findViewById(R.id.textcollect);
        button_push = (Button) view.findViewById(R.id.button_push);
        button_textsize = (Button) view.findViewById(R.id.button_textsize);
        vote = (TextView) view.findViewById(R.id.vote);

        cacheClear = (Button) view.findViewById(R.id.cacheClear);
        button_aboutus = (Button) view.findViewById(R.id.button_aboutus);
        button_version = (TextView) view.findViewById(R.id.button_version);
        // Shows the app version, for example "V1.2版本" when Tools.getVersion returns "1.2".
        button_version.setText("V" + Tools.getVersion(getActivity()) + "版本");
        mylogon = (CircleImageView) view.findViewById(R.id.mylogon);
        // The size of the external cache directory becomes the button text; if the lookup throws,
        // the error is only printed and the button keeps its layout text.
        try {
            cacheSize = DataCleanManager.getCacheSize(getActivity().getExternalCacheDir());
            cacheClear.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each view gets its own Click instance, but all share one dispatch that compares the
        // tapped view with these fields, so the fields must be set before any click arrives.
        headlogon.setOnClickListener(new Click());
        textcollect.setOnClickListener(new Click());
        button_push.setOnClickListener(new Click());
        button_textsize.setOnClickListener(new Click());
        cacheClear.setOnClickListener(new Click());
        button_aboutus.setOnClickListener(new Click());
        vote.setOnClickListener(new Click());
        loader = ImageLoader.getInstance();
        // Avatar options used by checkUserIsLogin: the login button image stands in while loading,
        // on failure and for an empty photo URI. RGB_565 uses two bytes per pixel instead of four,
        // and images fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_login_btn)
                .showImageOnFail(R.drawable.user_login_btn)
                .showImageOnLoading(R.drawable.user_login_btn)
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // Runs after the views are found because it writes to button_textsize and button_push.
        initPage();
        return view;
    }

    private void initPage() {
        Map<String, ?> map = SharedPreferencesTools.getValue(getActivity(),
                "FONT_SIZE");
        // With no stored map the layout text stays. A stored name that is not a String falls back
        // to "中", and a missing name sets an empty label.
        if (map != null) {
            try {
                button_textsize.setText((String) map.get("name"));
            } catch (Exception e) {
                button_textsize.setText("中");
            }
        }

        String isPush = SharedPreferencesTools.getValue(getActivity(),
                "IS_PUSH", "IS_PUSH");
        Log.i("jpush************", isPush);
        // A missing or empty value counts as on; otherwise only exactly "true" is on, so "false"
        // gives pushOpen false and the closed image.
        if (isPush != null && !"".equals(isPush)) {
            pushOpen = "true".equals(isPush);
        } else {
            pushOpen = true;
        }
        if (pushOpen) {
            button_push.setBackgroundResource(R.drawable.img_open);
        } else {
            button_push.setBackgroundResource(R.drawable.img_close);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LoginActivity or UpdateUserInfoActivity shows
        // the current name and avatar.
        checkUserIsLogin();
    }

    // 判断用户是否登录
    public void checkUserIsLogin() {
        // The stored member decides the label and the avatar; a logged-in user's photo is loaded
        // with the loader and options from onCreateView.
        Member m = Tools.getUserInfo(getActivity());
        if (m != null) {
            userName.setText(m.getNickname());
            loader.displayImage(m.getPhoto(), mylogon, options);
        } else {
            // With no member, the label invites login and the avatar goes back to the placeholder,
            // replacing any photo shown earlier.
            userName.setText("登录/注册");
            mylogon.setImageResource(R.drawable.user_login_btn);
        }
    }

    /**
     * Handles taps on the seven views wired in onCreateView; a view matching none of the branches
     * does nothing.
     */
    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == vote) {
                Intent intent = new Intent(getActivity(),
                        VoteListActivity.class);
                startActivity(intent);
            } else if (v == headlogon) {

                // This branch decides by PublicValue.USER, not by the member Tools.getUserInfo
                // returns in checkUserIsLogin. With no user it opens login, otherwise profile
                // editing.
                if (PublicValue.USER == null) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            UpdateUserInfoActivity.class);
                    startActivity(intent);
                }
            } else if (v == textcollect) {
                Intent intent = new Intent(getActivity(),
                        McollectActivity.class);
                startActivity(intent);
            } else if (v == button_push) {
                // Swaps the switch image, stops or resumes JPush delivery and flips pushOpen, in
                // the same order for both directions.
                if (pushOpen) {
                    button_push.setBackgroundResource(R.drawable.img_close);
                    JPushInterface.stopPush(getActivity());
                    pushOpen = false;
                } else {
                    button_push.setBackgroundResource(R.drawable.img_open);
                    JPushInterface.resumePush(getActivity());
                    pushOpen = true;
                }
                // Saves the new state as "true" or "false" under the same IS_PUSH names initPage
                // reads, so the switch keeps its state after a restart.
                SharedPreferencesTools.setValue(getActivity(), "IS_PUSH",
                        pushOpen ? "true" : "false", "IS_PUSH");
                Log.i("jpush", pushOpen ? "true" : "false");
            } else if (v == button_textsize) {
                setFontSize();
            } else if (v == cacheClear) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("清理缓存");
                builder.setMessage("确定清除缓存吗?");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming removes files through cleanFiles, shows "0 KB" and a
                                // toast, and then clears the internal and external caches.
                                dialog.dismiss();
                                DataCleanManager.cleanFiles(getActivity().getApplicationContext());
                                cacheClear.setText("0 KB");
                                Toast.makeText(getActivity().getApplicationContext(), "缓存清理成功",
                                        Toast.LENGTH_SHORT).show();
                                DataCleanManager.cleanInternalCache(getActivity().getApplicationContext());
                                DataCleanManager.cleanExternalCache(getActivity().getApplicationContext());
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else if (v == button_aboutus) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Shows the choices from R.array.font_size. The chosen index, not the item text, decides the
     * label, so the array order must be large, medium, small.
     */
    public void setFontSize() {
        final String[] items = getResources().getStringArray(R.array.font_size);
        new AlertDialog.Builder(getActivity())
                .setTitle("正文字体")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes 0, 1 and 2 map to "大", "中" and "小" and to NORMALSIZE 0, 1 and 2;
                        // any other index leaves the static fields unchanged, and those values are
                        // saved below.
                        switch (which) {
                            case 0:
                                button_textsize.setText("大");
                                SharedPreferencesTools.NORMALSIZE = 0;
                                SharedPreferencesTools.SIZENAME = "大";
                                break;
                            case 1:
                                button_textsize.setText("中");
                                SharedPreferencesTools.NORMALSIZE = 1;
                                SharedPreferencesTools.SIZENAME = "中";
                                break;
                            case 2:
                                button_textsize.setText("小");
                                SharedPreferencesTools.NORMALSIZE = 2;
                                SharedPreferencesTools.SIZENAME = "小";
                                break;
                        }
                        // Stores both values as strings, for example name "中" and size "1" after
                        // picking the middle item; initPage reads name back from FONT_SIZE on the
                        // next start.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", SharedPreferencesTools.SIZENAME);
                        map.put("size", "" + SharedPreferencesTools.NORMALSIZE);
                        SharedPreferencesTools.setValue(getActivity(), map,
                                "FONT_SIZE");
                    }
                }).show();
    }

}
