/*
 * Wraps one xUtils BitmapUtils that shows images in ImageViews, using one drawable as both loading
 * and failure placeholder. forVoteImageLoader swaps both placeholders, so it must run before the
 * loads it should affect.
 */
package com.garlevel.tools;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.garlevel.hljshb.R;

public class FinalBitmapTools {
	private BitmapUtils bitmapUtils = null;
	public FinalBitmapTools(Context con){
		bitmapUtils = new BitmapUtils(con);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_start_error);  
		bitmapUtils.configDefaultLoadingImage(R.drawable.image_start_error);
	}
	public void forVoteImageLoader(){
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.youbian);  
		bitmapUtils.configDefaultLoadingImage(R.drawable.youbian);
	}
	public void loadPicByUtils(ImageView iv,String url){
		try{
			// A blank or all-space URL hides the view and loads nothing; any other URL shows it.
			if(url.replaceAll(" ", "").equals("")) { iv.setVisibility(View.GONE); return; }
			iv.setVisibility(View.VISIBLE);
			// Any URL starting with "http" is used as given; any other is treated as relative, so
			// "a/b.jpg" becomes IMAGESERVERPATH_BIG + "a/b.jpg".
			if(url.startsWith("http")){ 
				bitmapUtils.display(iv, url);
			}else{
				url = PublicValue.IMAGESERVERPATH_BIG + url;
				bitmapUtils.display(iv,url);
			}
			Log.e("img_url",url);
		}catch(Exception e){
			iv.setBackgroundResource(R.drawable.image_start_error);
		}
	}
}
