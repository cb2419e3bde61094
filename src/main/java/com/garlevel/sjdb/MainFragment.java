/*
 * Builds the app's main screen: a tab strip over a ViewPager of news channels, plus a left sliding
 * menu with account, search, vote, night-mode and channel-management entries. onCreateView wires
 * everything in a fixed order: the menu views must exist before addEvent attaches listeners, and
 * the pager and tab strip must be found before they get an id, colours and an adapter. The channel
 * list lives in the shared PublicValue.CATEGORYS list, which the pager adapter reads directly.
 * When ChannelActivity returns, onActivityResult reloads that list from preferences and rebuilds
 * the adapter. Global user and device-id values are also written into PublicValue here, and push
 * and share setup runs on a background thread.
 */
package com.garlevel.sjdb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garlevel.UI.SupperPagerSlidingTabStrip;
import com.garlevel.activity.FaceStoryActivity;
import com.garlevel.activity.NewsSearchActivity;
import com.garlevel.activity.VoteListActivity;
import com.garlevel.domain.Category;
import com.garlevel.domain.Member;
import com.garlevel.hljshb.R;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.topnewgrid.ChannelActivity;
import com.garlevel.zslj.Fragment.action.ActionFragmentItem;
import com.garlevel.zslj.Fragment.voice.VoiceFragmentItem;
import com.garlevel.zslj.user.LoginActivity;
import com.garlevel.zslj.user.UpdateUserInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
	FragmentViewPageAdapter adapter;// viewPager 的adapter
	ViewPager pager;// 新闻显示层
	SupperPagerSlidingTabStrip category;// 菜单栏
	SlidingMenu leftMenu, rightMenu;// 左右侧slidingmenu对象
	ImageButton moreButton, headMoreButton;// 左右menu按钮
	ImageView userLogin;
	TextView userName;
	ImageLoader loader;// imageloader对象，加载网络图片
	DisplayImageOptions options;// 显示图片配置文件
	Button hljrb_collect, hljrb_apprecomm, hljrb_search, hljrb_vote,
			hljrb_config, hljrb_face_story; // 左menu的按钮
	Button hljrb_account_take;
	RelativeLayout hljrb_nightmode;
	WebView rightMenuWebView;// 右menu 的webview
	ImageView rightMenuBackBtn, imageViewNight, imageViewDay;// 右menu 返回按钮
	TextView nightModeText;
	/**
	 * Window attributes of the host activity, fetched once in onCreateView; night mode edits only
	 * screenBrightness on this object and writes it back to the window.
	 */
	private WindowManager.LayoutParams lp;

	/**
	 * Toggled by the night-mode row; nothing in this class saves it, so each new fragment starts
	 * in day mode.
	 */
	private boolean isNightMode = false;

	View view;
	LayoutInflater layoutInflater;
	AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	int cid = 0;
	/**
	 * Request code passed to ChannelActivity by the three channel-management buttons;
	 * onActivityResult matches on it to reload the channels.
	 */
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	int startid = -1;
	final int count = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent container; the resulting view is what onCreateView returns as
		// the fragment's content.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.main, null);

		initJpush();
		// Runs before addEvent because it assigns userLogin and the menu buttons that addEvent
		// registers listeners on; had it not run, those fields would still be null there.
		initLeftMenu();

		setDeviceWidthAndHeight4StaticValue();

		// 设置屏幕亮度的对象
		getWindowAttributes();

		// 初始化图片加载配置
		initImageLoadAndDisplayImageOptions();
		// Finds the more buttons, pager and tab strip; every later step in this method except the
		// user and device-id ones dereferences one of them.
		initViews();
		addEvent();// 事件添加只在此处
		setUser4StaticValue();// 设置全局用户信息
		setUUID4StaticValue();// 设置全局设备号信息
		setViewPageId();// 新闻分类的ViewPageId
		setCategoryTextColor();// 设置新闻分类标题颜色
		// Binds the adapter to whatever PublicValue.CATEGORYS holds at this moment; the list is
		// loaded from preferences only in initColumnData.
		relationCategoryAndViewPage();
		return view;
	}

	/**
	 * 极光推送
	 */
	private void initJpush() {
		// Push and share setup runs off the main thread, and any exception there is swallowed in
		// initSdkConfig.
		new Thread(new InitSdkConfig()).start();
	}

	private class InitSdkConfig implements Runnable {

		@Override
		public void run() {
			initSdkConfig();
		}

	}

	/**
	 * 获取屏幕宽度
	 */
	private void setDeviceWidthAndHeight4StaticValue() {
		Tools.getScreenWidth(getActivity());
	}

	/**
	 * 获取屏幕亮度属性对象
	 */
	private void getWindowAttributes() {
		lp = getActivity().getWindow().getAttributes();
	}

	private void setChannelView() {
		initColumnData();
	}

	/** 初始化新闻栏目数据 */
	private void initColumnData() {
		// The saved channel selection is a JSON array under "selected_news_categorys"; each
		// element is read as a string and mapped to a Category by Gson.
		String categoryJsonStr = (String) SharedPreferencesTools.getValue(
				getActivity(), "selected_news_categorys").get(
				"selected_news_categorys");
		Gson gson = new Gson();
		// The global list is cleared before parsing, so a missing or empty string leaves no
		// channels, and a JSONException part way keeps only the elements added before it.
		PublicValue.CATEGORYS.clear();
		try {
			if (categoryJsonStr != null && !"".equals(categoryJsonStr)) {
				JSONArray jsonArray = new JSONArray(categoryJsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					Category c = gson.fromJson(jsonArray.getString(i),
							Category.class);
					// Elements that Gson maps to null are skipped instead of being added.
					if (c != null)
						PublicValue.CATEGORYS.add(c);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 在栏目改动后需要做一下操作，通知data改变，桥接
		adapter.notifyDataSetChanged();
		category.notifyDataSetChanged();
		// 设置为默认显示第一页
		setPagerSelectedDefaultCategory();
	}

	/** 设置当前选中的分类(默认第一个) */
	private void setPagerSelectedDefaultCategory() {
		// A fresh adapter rebuilds the pages without the old pages' saved state, so each tab shows
		// its own channel and the pager restarts at the first one.
		relationCategoryAndViewPage();
		pager.setCurrentItem(0);
	}

	/**
	 * 初始化网络图片加载配置
	 */
	private void initImageLoadAndDisplayImageOptions() { // 图片初始化
		loader = ImageLoader.getInstance();

		// The same login-button drawable covers loading, empty URI and failure, so the avatar slot
		// shows it until a photo actually arrives.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_login_btn) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_login_btn) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.drawable.user_login_btn) // 设置图片在下载期间显示的图片
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))// 图片加载好后渐入的动画时间
				.build();// 构建完成
	}

	/**
	 * 获取控件
	 */
	private void initViews() {
		moreButton = (ImageButton) view.findViewById(R.id.more);
		headMoreButton = (ImageButton) view.findViewById(R.id.headMoreButton);
		pager = (ViewPager) view.findViewById(R.id.pager);
		category = (SupperPagerSlidingTabStrip) view.findViewById(R.id.category);
	}

	/**
	 * 设置全局的用户信息
	 */
	private void setUser4StaticValue() {
		// Stored globally; the login click in Click checks PublicValue.USER, while
		// checkUserIsLogin reads the user info again on each resume.
		PublicValue.USER = Tools.getUserInfo(getActivity());
	}

	/** 设置全局设备号信息 */
	private void setUUID4StaticValue() {
		// The device id is read from the preferences entry keyed "UUID".
		PublicValue.HARDID = SharedPreferencesTools.getValue(getActivity(),
				"UUID", "UUID");
	}

	/** 设置新闻分类的ViewPageId */
	private void setViewPageId() {
		// Post-increment takes the shared counter's current value as this pager's id and advances
		// it, so each MainFragment's pager gets a different id from the one created before it.
		pager.setId(PublicValue.VIEWPAGERID++);
	}

	/**
	 * 设置栏目选中标题的颜色
	 */
	private void setCategoryTextColor() {
		// ARGB value with alpha ff, so the selected-tab colour is fully opaque.
		int textColor = 0xffee3333;
		category.setTabTextSelectColor(textColor);
	}

	/**
	 * 设置栏目与ViewPager的桥接
	 */
	private void relationCategoryAndViewPage() {
		// The child fragment manager scopes the page fragments to this fragment. setCategory keeps
		// a reference to the shared list rather than a copy, so later changes to
		// PublicValue.CATEGORYS show through it.
		adapter = new FragmentViewPageAdapter(getChildFragmentManager());
		adapter.setCategory(PublicValue.CATEGORYS);
		pager.setAdapter(adapter);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		// The tab strip takes its titles and count from the pager's adapter, so it is bound only
		// after setAdapter.
		category.setViewPager(pager);
	}

	/**
	 * Called from onResume, so returning from login or profile editing refreshes the menu header:
	 * a null user shows the login/register label and default drawable, otherwise the nickname and
	 * the photo loaded with options.
	 */
	public void checkUserIsLogin() {
		Member m = Tools.getUserInfo(getActivity());
		if (m != null) {
			userName.setText(m.getNickname());
			Tools.log(m.getPhoto());
			loader.displayImage(m.getPhoto(), userLogin, options);
		} else {
			userName.setText("登录/注册");
			userLogin.setImageResource(R.drawable.user_login_btn);
		}
	}

	/**
	 * Any failure lands in the catch and shows the "no cover" toast instead of opening
	 * FaceStoryActivity: no stored ad, malformed JSON, a missing key or an empty path.
	 */
	private void showAdImageActivity() {
		try {

			JSONObject json = getAdInfo();
			String url = getFaceImageUrl(json);

			callFaceStoryActivity(url);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "暂无封面", Toast.LENGTH_SHORT).show();
		}
	}

	private void callFaceStoryActivity(String url) {
		Intent mIntent = new Intent(getActivity(), FaceStoryActivity.class);
		mIntent.putExtra("url", url);
		startActivity(mIntent);
	}

	/**
	 * 由json获取广告页面的图片地址 如果出现异常，则抛出错误
	 * 
	 * @throws Exception
	 */
	private String getFaceImageUrl(JSONObject json) throws Exception {
		if (json == null) {
			throw new Exception("json is null");
		} else {
			String baseUrl = json.getString("filepath");
			String fileName = json.getString("fileName");
			if (baseUrl == null || "".equals(baseUrl)) {
				throw new Exception("image url base path is null");
			} else if (fileName == null || "".equals(fileName)) {
				throw new Exception("image name is null");
			} else {
				// Joins path and name with "/M_"; for filepath "img" and fileName "a.jpg" the
				// result is "img/M_a.jpg".
				return baseUrl.concat("/M_").concat(fileName);
			}
		}
	}

	/** 获取广告页面图片名称 */
	private JSONObject getAdInfo() throws JSONException {
		// A missing or empty "ad" preference yields null, which getFaceImageUrl turns into an
		// exception.
		String adJsonStr = (String) SharedPreferencesTools.getValue(
				getActivity(), "ad").get("ad");
		if (adJsonStr != null && !"".equals(adJsonStr)) {
			return new JSONObject(adJsonStr);
		} else {
			return null;
		}
	}

	/**
	 * 添加事件监听器
	 */
	private void addEvent() {
		// Each view gets its own Click instance, but all of them dispatch through the same
		// identity comparisons in onClick.
		userLogin.setOnClickListener(new Click());
		moreButton.setOnClickListener(new Click());
		hljrb_collect.setOnClickListener(new Click());
		hljrb_apprecomm.setOnClickListener(new Click());
		hljrb_config.setOnClickListener(new Click());
		hljrb_nightmode.setOnClickListener(new Click());
		hljrb_search.setOnClickListener(new Click());
		hljrb_vote.setOnClickListener(new Click());
		hljrb_face_story.setOnClickListener(new Click());
		hljrb_account_take.setOnClickListener(new Click());
		moreButton.setOnClickListener(new Click());
		headMoreButton.setOnClickListener(new Click());
	}

	/**
	 * Dispatches by comparing the clicked view against the stored fields with ==, so a view no
	 * branch matches does nothing.
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == userLogin) {
				// Chooses between login and profile editing by the global user, not by a fresh
				// read of the stored user info.
				if (PublicValue.USER == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							UpdateUserInfoActivity.class);
					startActivity(intent);
				}
			} else if (v == hljrb_collect) {
				Intent intent = new Intent(getActivity(),
						McollectActivity.class);
				startActivity(intent);
			} else if (v == hljrb_nightmode) {
				// Only this window's brightness changes: 0.05 at night, 1.0 by day. lp is the
				// attribute object fetched once in getWindowAttributes and is changed in place.
				if (!isNightMode) {
					lp.screenBrightness = 0.05F;
					getActivity().getWindow().setAttributes(lp);
					nightModeText.setText("日间模式");
					imageViewNight.setVisibility(View.INVISIBLE);
					imageViewDay.setVisibility(View.VISIBLE);
					isNightMode = true;
				} else {
					lp.screenBrightness = 1.0F;
					getActivity().getWindow().setAttributes(lp);
					nightModeText.setText("夜间模式");
					imageViewDay.setVisibility(View.INVISIBLE);
					imageViewNight.setVisibility(View.VISIBLE);
					isNightMode = false;
				}
			} else if (v == hljrb_vote) {
				Intent intent = new Intent(getActivity(), VoteListActivity.class);
				startActivity(intent);
			} else if (v == hljrb_apprecomm) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			} else if (v == hljrb_config) {
				Intent intent = new Intent(getActivity(), ConfigActivity.class);
				startActivity(intent);
			} else if (v == hljrb_search) {
				alertSearchInput();
			} else if (v == hljrb_face_story) {
				showAdImageActivity();
			} else if (v == hljrb_account_take) {
				// The current channel count goes to ChannelActivity as "size", and the result
				// returns to onActivityResult under CHANNELREQUEST; the two branches below do the
				// same.
				Intent intent = new Intent(getActivity(), ChannelActivity.class);
				int size = adapter.getCount();
				intent.putExtra("size", size);
				startActivityForResult(intent, CHANNELREQUEST);
			} else if (v == moreButton) {
				Intent intent = new Intent(getActivity(), ChannelActivity.class);
				int size = adapter.getCount();
				intent.putExtra("size", size);
				startActivityForResult(intent, CHANNELREQUEST);
			} else if (v == headMoreButton) {
				Intent intent = new Intent(getActivity(), ChannelActivity.class);
				int size = adapter.getCount();
				intent.putExtra("size", size);
				startActivityForResult(intent, CHANNELREQUEST);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		checkUserIsLogin();
	}

	/**
	 * 加载左侧菜单
	 */
	private void initLeftMenu() {

		leftMenu = new SlidingMenu(getActivity());
		leftMenu.setMode(SlidingMenu.LEFT);
		leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 设置触摸屏幕的模式
		leftMenu.setShadowWidthRes(R.dimen.shadow_width);
		leftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		leftMenu.setFadeDegree(0.35f);
		// Attaches to the activity's content so that content slides aside to reveal the menu.
		leftMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		leftMenu.setMenu(R.layout.left_menu);
		int sWidth = DisplayTools.getScreenWidth(getActivity());
		int menuDivWidth = DisplayTools.getInt(getActivity(),
				R.dimen.slidingmenu_width);
		// The menu leaves slidingmenu_width of the screen uncovered; a 1080-pixel screen with a
		// 180-pixel dimen gives a 900-pixel menu.
		leftMenu.setBehindWidth(sWidth - menuDivWidth);

		// These views come from the menu layout, not the fragment's view, so the lookups must
		// follow setMenu.
		userName = (TextView) leftMenu.findViewById(R.id.userName);

		userLogin = (ImageView) leftMenu.findViewById(R.id.loginButton);

		hljrb_collect = (Button) leftMenu.findViewById(R.id.hljrb_collect);

		hljrb_apprecomm = (Button) leftMenu.findViewById(R.id.hljrb_apprecomm);

		hljrb_search = (Button) leftMenu.findViewById(R.id.hljrb_search);

		hljrb_vote = (Button) leftMenu.findViewById(R.id.hljrb_vote);

		hljrb_config = (Button) leftMenu.findViewById(R.id.hljrb_config);
		hljrb_face_story = (Button) leftMenu.findViewById(R.id.face_story);
		hljrb_account_take = (Button) leftMenu.findViewById(R.id.account_take);

		hljrb_nightmode = (RelativeLayout) leftMenu
				.findViewById(R.id.hljrb_nightmode);
		imageViewNight = (ImageView) leftMenu
				.findViewById(R.id.img_nightmode_night);
		imageViewDay = (ImageView) leftMenu
				.findViewById(R.id.img_nightmode_day);

		nightModeText = (TextView) leftMenu.findViewById(R.id.text_nightmode);

	}

	boolean meunIsShowing = false;

	public boolean backKeyHaveClickOnce = false;
	public int waitTime = 2000;
	private boolean isExit = false;

	/**
	 * The dialog is built once on first use and then reused; cancel and search call hide rather
	 * than dismiss, so the same dialog with its typed text returns on the next show.
	 */
	private void alertSearchInput() {
		if (searchInputDialog == null) {
			searchInputDialog = new Dialog(getActivity());
			searchInputDialog.show();
			Window window = searchInputDialog.getWindow();
			window.setContentView(R.layout.news_search_dialog_layout);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			final EditText editText = (EditText) window.findViewById(R.id.edit);
			ImageView cancel = (ImageView) window.findViewById(R.id.cancel);
			ImageView search = (ImageView) window.findViewById(R.id.search);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					searchInputDialog.hide();
				}
			});
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String keyword = editText.getText().toString();
					// An empty keyword shows a toast and leaves the dialog open; otherwise
					// NewsSearchActivity opens with it under "keyValue" and the dialog is hidden.
					if (keyword != null && !"".equals(keyword)) {
						callNewsSearchActivity(keyword);
						searchInputDialog.hide();
					} else {
						Toast.makeText(getActivity(), "请输入查询关键词", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			searchInputDialog.show();
		}
	}

	Dialog searchInputDialog = null;

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI show without the animation. The list is synchronized so concurrent callbacks
	 * can add to it.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private void callNewsSearchActivity(String keyValue) {
		Intent intent = new Intent(getActivity(), NewsSearchActivity.class);
		intent.putExtra("keyValue", keyValue);
		startActivity(intent);
	}

	private void initSdkConfig() {
		try {
			JPushInterface.setDebugMode(true);

			JPushInterface.init(getActivity());
			// Push is stopped right after init and resumed only when "IS_PUSH" allows it: an
			// absent or empty value counts as on, "true" as on, and any other value, such as
			// "false", leaves push stopped.
			JPushInterface.stopPush(getActivity());
			String isPush = SharedPreferencesTools.getValue(getActivity(),
					"IS_PUSH", "IS_PUSH");
			boolean pushOpen = true;
			if (isPush != null && !"".equals(isPush)) {
				pushOpen = "true".equals(isPush);
			}
			if (pushOpen) {
				JPushInterface.resumePush(getActivity());
			}
			// 初始化分享插件
			ShareSDK.initSDK(getActivity());
		} catch (Exception e) {
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:" + requestCode + "------resultCode:"
				+ resultCode);
		// For CHANNELREQUEST any result code, including a cancel, reloads the channels; other
		// request codes only reach the superclass.
		switch (requestCode) {
		case CHANNELREQUEST:
			setChannelView();
			Log.i("info", "调用了");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Serves one page fragment per entry of the category list it was given and supplies the tab
	 * strip with titles and summaries.
	 */
	private class FragmentViewPageAdapter extends FragmentStatePagerAdapter implements
			SupperPagerSlidingTabStrip.PagerSlidingTabStripAdapterInterface {
		private List<Category> categorys;

		public void setCategory(List<Category> categorys) {
			this.categorys = categorys;
		}

		public FragmentViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Type 0 and any unrecognised type get an ActionFragmentItem in mode 0, type 1 the
			// same class in mode 1, and type 2 a VoiceFragmentItem; each receives the category id,
			// its position and its cname.
			Category cate = categorys.get(position);
			Fragment fragment = null;
			ActionFragmentItem indexFragment;
			if (cate.getType() == 0) {// 新闻列表
				indexFragment = new ActionFragmentItem();
				fragment = indexFragment;
				indexFragment.setCategory(cate.getId(),
						0, position,
						cate.getCname());
			} else if (cate.getType() == 1) {// 图集
				indexFragment = new ActionFragmentItem();
				fragment = indexFragment;
				indexFragment.setCategory(cate.getId(),
						1, position,
						cate.getCname());
			} else if (cate.getType() == 2) {// 直播专栏
				VoiceFragmentItem voiceFragment = new VoiceFragmentItem();
				fragment = voiceFragment;
				voiceFragment.setCategory(cate.getId(),
						2, position,
						cate.getCname());
			} else {
				indexFragment = new ActionFragmentItem();
				fragment = indexFragment;
				indexFragment.setCategory(cate.getId(),
						0, position,
						cate.getCname());
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Reads the live shared list, so the count changes as soon as PublicValue.CATEGORYS
			// does, and the pager must be notified or rebuilt to match.
			return categorys.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles come from the summary, not from cname, which goes only to the page
			// fragment.
			return categorys.get(position).getSummary();
		}

		@Override
		public CharSequence getPageSummary(int position) {
			return categorys.get(position).getSummary();
		}

	}
}
