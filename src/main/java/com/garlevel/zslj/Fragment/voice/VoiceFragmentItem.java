/*
 * Shows a paged list of voice news items from NewsServer in an XListView, with a banner row
 * showing today's date, plus a draggable floating button that toggles continuous playback. The
 * first onStart runs a refresh; each load runs LoadDataTask, which fetches up to count items for
 * cid after the startid cursor, appends them to newsList and moves startid to the last item's id.
 * MyAdapter puts the banner at position 0 and newsList item n-1 at position n. Tapping a play icon
 * broadcasts that item's audio path, and tapping a title opens VoiceNewsDetailActivity with the
 * item as JSON. The loop state lives in PublicValue.PLAYCONTINUOUS and is also broadcast.
 */
package com.garlevel.zslj.Fragment.voice;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.UI.CategoryButton;
import com.garlevel.UI.MyToast;
import com.garlevel.UI.XListView;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VoiceFragmentItem extends Fragment implements XListView.IXListViewListener {
	XListView listview_voice;
	ImageButton imagebutton;
	LayoutInflater layoutInflater;

	/**
	 * Child views of a news row, stored as the row's tag so a recycled view skips the findViewById
	 * lookups.
	 */
	class Holder {
		TextView voice_title;
		View voice_view;
		TextView voice_time_text;
		ImageView voice_img_play;
	}

	/**
	 * Child views of the banner row, cached the same way as Holder.
	 */
	class FirstHolder {
		ImageView voice_iamge;
		TextView data_text;
	}

	/**
	 * Static, so they are shared by every instance and rewritten by each getDateString call.
	 */
	static String mYear;
	static String mMonth;
	static String mDay;
	static String mWay;

	/**
	 * Title of the last row whose play icon or title was tapped; the banner click sends it on, so
	 * it stays null until a row is tapped.
	 */
	String title;
	Handler handler = null;
	List<NewsPub> newsList = new ArrayList<NewsPub>();

	/**
	 * Two view types keep the banner and news rows in separate recycling pools, so getView never
	 * gets a convertView of the wrong layout.
	 */
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	private int currentType;

	MyAdapter mAdapter = null;
	/**
	 * Paging cursor: -1 asks for the first page, and after each non-empty page it holds the last
	 * item's id.
	 */
	int startid = -1;
	final int count = 10;
	final int stype = 6;
	ProgressDialog dialog = null;
	int sType;
	int index;
	int cid = 0;
	String cname = null;
	CategoryButton currentButton;
	/**
	 * Time of the previous refresh, used to label how long ago the list was refreshed.
	 */
	long flushTime = 0;
	boolean isFirst = true;
	/**
	 * Written by doInBackground on a worker thread and read in onPostExecute on the main thread.
	 */
	List<NewsPub> pageList = null;

	/**
	 * cid is what getNewsList receives, so this must run before the first onStart for the first
	 * load to use the right category.
	 */
	public void setCategory(int cid, int stype, int index, String cname) {
		this.cid = cid;
		this.sType = stype;
		this.index = index;
		this.cname = cname;
	}

	// touches shorter than this are treated as a click even if the button moved
	private static final long MAX_MILLI_TREAT_AS_CLICK = 100;
	/**
	 * Holds the press time after ACTION_DOWN, then the press duration after ACTION_UP.
	 */
	long mTouchDur;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("onCreateView");
		View view = inflater.inflate(R.layout.fragment_voice, container, false);
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
		listview_voice = (XListView) v.findViewById(R.id.listview_voice);
		// Enables pull-up loading and routes pull-down and pull-up to onRefresh and onLoadMore.
		listview_voice.setPullLoadEnable(true);
		listview_voice.setXListViewListener(this);
		mAdapter = new MyAdapter();
		listview_voice.setAdapter(mAdapter);

		imagebutton = (ImageButton) v.findViewById(R.id.imagebutton);
		imagebutton.setBackgroundResource(R.drawable.listen_list_not_continuous);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int screenWidth = dm.widthPixels;
		// The bottom clamp stops 50 pixels above the display's height.
		final int screenHeight = dm.heightPixels - 50;
		imagebutton.setOnTouchListener(new View.OnTouchListener() {

			// Raw pointer position at the last event, and the delta of the last move; the down
			// event resets the delta to zero.
			int lastX, lastY;
			int dx = 0, dy = 0;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					mTouchDur = System.currentTimeMillis();
					dx = dy = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// drag the button, keeping it inside the screen
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;
					// Shift all four edges by the delta, then clamp, e.g. left 10 with dx -30
					// gives -20, so left becomes 0 and right becomes the width.
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}
					v.layout(left, top, right, bottom);
					// Storing the position after each move keeps the next delta incremental rather
					// than measured from the press.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					mTouchDur = System.currentTimeMillis() - mTouchDur;
					// A press under 100 ms counts as a click even if dragged, and so does one
					// whose last move event had zero delta, since dx and dy hold only that last
					// delta.
					if (mTouchDur < MAX_MILLI_TREAT_AS_CLICK || (dx == 0 && dy == 0)) {
						if (PublicValue.PLAYCONTINUOUS) {
							imagebutton.setBackgroundResource(R.drawable.listen_list_not_continuous);
							Toast.makeText(getActivity(), "取消连续播放", Toast.LENGTH_SHORT).show();
							sendLoopState(false);
							PublicValue.PLAYCONTINUOUS = false;
						} else {
							imagebutton.setBackgroundResource(R.drawable.listen_list_continuous);
							Toast.makeText(getActivity(), "连续播放", Toast.LENGTH_SHORT).show();
							sendLoopState(true);
							PublicValue.PLAYCONTINUOUS = true;
						}
					}
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads data only the first time the fragment starts. flushTime is set to now first, so
		// the first refresh shows an interval of about zero.
		if (isFirst) {
			flushTime = new Date().getTime();
			onRefresh();
			isFirst = false;
		}
	}

	@Override
	public void onRefresh() {
		long currentTime = new Date().getTime();
		// The label shows the gap between the previous refresh and now.
		String divStr = Tools.getTimeInterval(flushTime, currentTime);
		listview_voice.setRefreshTime(divStr);
		flushTime = currentTime;
		// Resetting the cursor makes onPostExecute clear the old list before adding the first
		// page.
		startid = -1;
		new LoadDataTask().execute(100);

	}

	@Override
	public void onLoadMore() {
		// startid is kept, so the next page continues from the last loaded id.
		new LoadDataTask().execute(100);
	}

	public void stopLoad() {
		listview_voice.stopLoadMore();
		listview_voice.stopRefresh();
	}

	/**
	 * Builds "year.month.day   星期X" in GMT+8. Calendar.MONTH counts from 0, hence the +1, and
	 * DAY_OF_WEEK 1 is Sunday, so 1 becomes 日, 2 becomes 一 and so on.
	 */
	public static String getDateString() {
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "" + mYear + "." + mMonth + "." + mDay + "   " + "星期" + mWay;
	}

	private class LoadDataTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// The list stays disabled until onPostExecute finishes.
			listview_voice.setEnabled(false);
		}

		public LoadDataTask() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// -1 means no list or an exception, 0 means an empty page, 1 means items are in pageList.
			int ret;
			try {
				NewsServer server = new NewsServer();
				pageList = server.getNewsList(cid, count, startid);

				if (pageList == null) {
					ret = -1;
				} else if (pageList.size() <= 0) {
					ret = 0;
				} else {
					ret = 1;
				}
			} catch (Exception e) {
				ret = -1;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				switch (result) {
				case -1:
					MyToast.showToast(getActivity(), R.string.getDataFial, 3);
					break;
				case 0:
					MyToast.showToast(getActivity(), R.string.noMoreData, 3);
					break;
				case 1:
					// A cursor of zero or less means a refresh, so the old items are dropped.
					if (startid <= 0) {
						newsList.clear();
						mAdapter.notifyDataSetChanged();
					}
					newsList.addAll(pageList);
					mAdapter.notifyDataSetChanged();
					// pageList is shared with doInBackground. It is cleared only after its items are
					// copied into newsList.
					pageList.clear();
					// If the page ends with id 57, the next onLoadMore passes 57 as startid.
					startid = newsList.get(newsList.size() - 1).getId();
					break;
				}
				// Ends the pull animations for every result, including failures and empty pages.
				stopLoad();
				listview_voice.setEnabled(true);
			} catch (Exception e) {
			}
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row for the banner, e.g. 10 items give 11 rows; an empty list gives 0, so
			// no banner is shown either.
			return newsList != null && newsList.size() > 0 ? newsList.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return null == newsList ? null
					: position > 0 ? newsList.get(position - 1) : newsList.get(position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		public int getItemViewType(int position) {
			return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Screen width, used only to size the banner image.
			WindowManager wm = getActivity().getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();

			FirstHolder firstHolder;
			Holder holder;
			currentType = getItemViewType(position);
			if (currentType == FIRST_TYPE) {
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.fragment_voice_firstitem, null);
					firstHolder = new FirstHolder();
					firstHolder.data_text = (TextView) convertView.findViewById(R.id.voice_tv);
					convertView.setTag(firstHolder);

					firstHolder.voice_iamge = (ImageView) convertView.findViewById(R.id.voice_iamge);
					firstHolder.voice_iamge.setImageDrawable(getResources().getDrawable(R.drawable.voice_head));
					RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) firstHolder.voice_iamge.getLayoutParams();
					// Keeps a 643:375 aspect ratio, e.g. width 1080 gives 1080*375/643 = 629
					// pixels after integer division.
					para.height = width * 375 / 643;
					firstHolder.voice_iamge.setLayoutParams(para);
				} else {
					firstHolder = (FirstHolder) convertView.getTag();
				}
				// The date is set on every bind, so a recycled banner shows the current day.
				firstHolder.data_text.setText(getDateString());
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), VoiceNewsDetailActivity.class);
						// The banner opens the detail screen with empty news, id -1 and the last
						// tapped title.
						intent.putExtra("news", "");
						intent.putExtra("title", title);
						intent.putExtra("newsId", -1);
						startActivity(intent);
					}
				});
			} else {
				// Offset by one because the banner occupies position 0.
				final NewsPub news = newsList.get(position - 1);
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.listview_voice_item, null);
					holder = new Holder();
					holder.voice_title = (TextView) convertView.findViewById(R.id.voice_text);
					holder.voice_view = convertView.findViewById(R.id.voice_view);
					holder.voice_time_text = (TextView) convertView.findViewById(R.id.voice_timer_text);
					holder.voice_img_play = (ImageView) convertView.findViewById(R.id.voice_img_play);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				holder.voice_title.setText(news.getShorttitle());

				// Resets the icon because a recycled row may carry another row's state.
				holder.voice_img_play.setBackgroundResource(R.drawable.listen_list_play);
				if (news.getListaudio() == null || news.getListaudio().size() <= 0) {
					holder.voice_time_text.setText("00:00");
				} else {
					holder.voice_time_text.setText(news.getListaudio().get(0).getPlaytime());
				}

				holder.voice_img_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is read again at click time from the captured position.
						NewsPub news = newsList.get(position - 1);
						// A row without audio entries (shown with 00:00) ignores the tap. The path
						// is the first entry's file path and file name joined by "/".
						if (news.getListaudio() == null || news.getListaudio().size() <= 0) {
							return;
						}
						String path = news.getListaudio().get(0).getFilePath() + "/"
								+ news.getListaudio().get(0).getFileName();
						title = news.getTitle();
						Intent broadcast = new Intent();
						// Broadcasts the audio path, title and news id under this action rather
						// than playing the audio here.
						broadcast.setAction("com.garlevel.sjdb");
						broadcast.putExtra("path", path);
						broadcast.putExtra("title", title);
						broadcast.putExtra("newsId", news.getId());
						getActivity().sendBroadcast(broadcast);
					}
				});

				holder.voice_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NewsPub news = newsList.get(position - 1);
						String path = news.getListaudio() == null || news.getListaudio().size() <= 0 ? null
								: news.getListaudio().get(0).getFilePath() + "/"
								+ news.getListaudio().get(0).getFileName();
						title = news.getTitle();
						Intent intent = new Intent(getActivity(), VoiceNewsDetailActivity.class);
						Gson g = new Gson();
						// The whole item goes to the detail screen as a Gson JSON string.
						String str = g.toJson(news);
						Tools.log(str);
						intent.putExtra("news", str);
						intent.putExtra("title", title);
						intent.putExtra("newsId", news.getId());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Broadcasts the new continuous-playback flag under a separate action from the play broadcast.
	 */
	private void sendLoopState(boolean isLoop) {
		Intent intent = new Intent("com.garlevel.sjdb.loopstate");
		intent.putExtra("isLoop", isLoop);
		getActivity().sendBroadcast(intent);
	}

}
