/*
 * Builds and shows a share dialog through OnekeyShare for a news item, a home-page item, a paper
 * article, a vote and a live event. Each method fills a fresh OnekeyShare with a title, a link,
 * short text and an image URL with a fallback, optionally fixing a platform. It then shows the
 * dialog on the given Context. The link is mostly a PublicValue base URL plus an id, but the vote
 * link is a fixed page. The attached customize callback does nothing, so all platforms receive the
 * same parameters.
 */
package com.garlevel.tools;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.garlevel.domain.NewsPub;
import com.garlevel.domain.NewsPubExt;
import com.garlevel.hljshb.R;
import com.garlevel.szb.Article;

public class ShareTools {

	
	/**
	 * The link is BASEURL + "lookHtmlFromTemplet.do?newsid=" + id, and the same link serves as
	 * title URL, WeChat URL and site URL.
	 */
	public  void showShare(boolean silent,String platform,Context context,NewsPub news) {
		 final OnekeyShare oks = new OnekeyShare();  
		  oks.disableSSOWhenAuthorize();  
		  // title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供  
		  
		  String htmlurl = PublicValue.BASEURL + "lookHtmlFromTemplet.do?newsid="+news.getId(); 
		  oks.setTitle(news.getTitle());  
		  // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用  
		  oks.setTitleUrl(htmlurl);  
		  // text是分享文本，所有平台都需要这个字段  
		  String st="";
		  // The text is at most the first 20 characters of the digest, so a 35-character digest
		  // gives characters 0 to 19. An empty digest is not null, so it yields empty text rather
		  // than the short title.
		  if(news.getDigest()==null){
			  st = news.getShorttitle();
		  }
		  else{
			  if(news.getDigest().length() > 20){
				  st = news.getDigest().substring(0, 20);
			  }
			  else{
				  st = news.getDigest(); 
			  }
		  }
		  oks.setText(st);  
		  // url仅在微信（包括好友和朋友圈）中使用  
		  oks.setUrl(htmlurl);  
		  // site是分享此内容的网站名称，仅在QQ空间使用  
		  oks.setSite(context.getString(R.string.app_name));  
		  // siteUrl是分享此内容的网站地址，仅在QQ空间使用  
		  oks.setSiteUrl(htmlurl);  
		  oks.setVenueName("");  
		  oks.setVenueDescription("");  
		
		  oks.setLatitude(0);  
		  oks.setLongitude(0);  
		  oks.setSilent(silent);  

		  try{
			  NewsPubExt pubext = news.getNewsPubExt();
	          String shareImgName = "";
	          // Any exception here, such as a null NewsPubExt, is caught below and the image
	          // becomes BASEURL + "logo.png".
	          if(pubext.getFaceimgname()!=null && !"".equals(pubext.getFaceimgname())){
	          	String spath = pubext.getFaceimgpath();
	              String sName = PublicValue.IMG_SIZE_S + pubext.getFaceimgname();
	              shareImgName = spath + sName;//动态拼出图片地址
	          }else{
	          	shareImgName = PublicValue.BASEURL+"logo.png";
	          }
	          oks.setImageUrl(shareImgName);
		  }catch(Exception e){
			  oks.setImageUrl(PublicValue.BASEURL+"logo.png");
		  }
		  
		  // Only a non-null platform is passed on; null leaves the target open in the dialog.
		  if(platform != null) {  
		   oks.setPlatform(platform);  
		  }  
		  // 编辑页面显示为Dialog模式  
		  oks.setDialogMode();  
		  // The callback's onShare is empty, so the parameters set above go out unchanged.
		  oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		  oks.show(context);  
	}
	
	//首页分享
	public  void showhomeShare(boolean silent,String platform,Context context,String Digest,String title,String Shorttitle,int id,String imgsurl) {
		 final OnekeyShare oks = new OnekeyShare();  
		  oks.disableSSOWhenAuthorize();  
		  // title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供  
		  String htmlurl = PublicValue.SHAREURL + "LifePaperApp/html/news/news_Details.html?mediaId=1&newsId="+id; 
		  oks.setTitle(title);  
		  // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用  
		  oks.setTitleUrl(htmlurl);  
		  // text是分享文本，所有平台都需要这个字段  
		  String st="";
		  if(Digest==null){
			  st = Shorttitle;
		  }
		  else{
			  if(Digest.length() > 20){
				  st = Digest.substring(0, 20);
			  }
			  else{
				  st = Digest; 
			  }
		  }
		  oks.setText(st);  
		  // url仅在微信（包括好友和朋友圈）中使用  
		  oks.setUrl(htmlurl);  
		  // site是分享此内容的网站名称，仅在QQ空间使用  
		  oks.setSite(context.getString(R.string.app_name));  
		  // siteUrl是分享此内容的网站地址，仅在QQ空间使用  
		  oks.setSiteUrl(htmlurl);  
		  oks.setVenueName("");  
		  oks.setVenueDescription("");  
		
		  oks.setLatitude(0);  
		  oks.setLongitude(0);  
		  oks.setSilent(silent);  

		  try{
			  // A non-null imgsurl is used exactly as given, even when empty. Only null falls back
			  // to the logo.
			  if(imgsurl!=null){
				  oks.setImageUrl(imgsurl);  
			  }else{
				  oks.setImageUrl(PublicValue.BASEURL+"/logo.png");
			  }
		  }catch(Exception e){
			  oks.setImageUrl(PublicValue.BASEURL+"/logo.png");
		  }
		  
		  if(platform != null) {  
		   oks.setPlatform(platform);  
		  }  
		  // 编辑页面显示为Dialog模式  
		  oks.setDialogMode();  
		  oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		  oks.show(context);  
	}
	
	/**
	 * Shares a paper article, passing its id as aid. Unlike the news methods, it also sets the
	 * address, and the text ends with the link.
	 */
	public  void showShare4Paper(boolean silent,String platform,Context context,Article news) {
		 final OnekeyShare oks = new OnekeyShare();  
		  oks.disableSSOWhenAuthorize();  
		  // title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供  
		  
		  String htmlurl = PublicValue.BASEURL + "lookHtmlFromTemplet.do?aid="+news.getId(); 
		  oks.setAddress(htmlurl);
		  oks.setTitle(news.getTitle());  
		  // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用  
		  oks.setTitleUrl(htmlurl);  
		  // text是分享文本，所有平台都需要这个字段  
		  String st="";
		  if(news.getContent()==null){
			  st = news.getTitle();
		  }
		  else{
			  if(news.getContent().length() > 20){
				  st = news.getContent().substring(0, 20);
			  }
			  else{
				  st = news.getContent(); 
			  }
		  }
		  // The link is appended to the truncated content. For example, content "abc" gives "abc"
		  // followed by the full link; null content uses the title instead.
		  oks.setText(st+htmlurl);  
		  // url仅在微信（包括好友和朋友圈）中使用  
		  oks.setUrl(htmlurl);  
		  // site是分享此内容的网站名称，仅在QQ空间使用  
		  oks.setSite(context.getString(R.string.app_name));  
		  // siteUrl是分享此内容的网站地址，仅在QQ空间使用  
		  oks.setSiteUrl(htmlurl);  
		  oks.setVenueName("");  
		  oks.setVenueDescription("");  
		
		  oks.setLatitude(0);  
		  oks.setLongitude(0);  
		  oks.setSilent(silent);
		  try{
	          // The image is always the logo here. The article supplies no picture.
	          String shareImgName = PublicValue.BASEURL+"/logo.png";
	          oks.setImageUrl(shareImgName);
		  }catch(Exception e){
			  oks.setImageUrl(PublicValue.BASEURL+"/logo.png");
		  }
		  
		  if(platform != null) {  
		   oks.setPlatform(platform);  
		  }  
		  // 编辑页面显示为Dialog模式  
		  oks.setDialogMode();  
		  oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		  oks.show(context);  
	}
	
	/**
	 * Uses a fixed download page as the link and skips disableSSOWhenAuthorize. The label is cut
	 * to 20 characters and followed by an ellipsis, so a null label gives only the ellipsis.
	 */
	public  void showShareForVote(boolean silent,String platform,Context context,String title,String label,String pic) {
		 final OnekeyShare oks = new OnekeyShare();  
		  // title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供  
		  
		  String htmlurl = "http://203.0.113.12:80/app/apk/Download.jsp"; 
		  oks.setAddress(htmlurl);
		  oks.setTitle(title);  
		  // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用  
		  oks.setTitleUrl(htmlurl);  
		  // text是分享文本，所有平台都需要这个字段  
		  String st="";
		  if(label==null){
			  st = "";
		  }
		  else{
			  if(label.length() > 20){
				  st = label.substring(0, 20);
			  }
			  else{
				  st = label; 
			  }
		  }
		  oks.setText(st+"……");  
		  // url仅在微信（包括好友和朋友圈）中使用  
		  oks.setUrl(htmlurl);  
		  // site是分享此内容的网站名称，仅在QQ空间使用  
		  oks.setSite(context.getString(R.string.app_name));  
		  // siteUrl是分享此内容的网站地址，仅在QQ空间使用  
		  oks.setSiteUrl(htmlurl);  
		  oks.setVenueName("");  
		  oks.setVenueDescription("");  
		
		  oks.setLatitude(0);  
		  oks.setLongitude(0);  
		  // Always false, whatever silent value the caller passed.
		  oks.setSilent(false);  
		  try{
			    // pic is passed as given, including null or empty.
			    oks.setImageUrl(pic);
		  }catch(Exception e){
			  oks.setImageUrl("");
		  }
		  
		  if(platform != null) {  
		   oks.setPlatform(platform);  
		  }  
		  // 编辑页面显示为Dialog模式  
		  oks.setDialogMode();  
		  oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		  oks.show(context);  
	}

	/**
	 * Shares a live event by liveid with fixed text. The image is ima_url unless it is null or
	 * empty, in which case BASEURL + "logo.png" is used.
	 */
	public  void Sharelive(boolean silent,String platform,Context context,int liveid,String title,String ima_url) {
		final OnekeyShare oks = new OnekeyShare();  
		oks.disableSSOWhenAuthorize();  
		// title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供  
		String htmlurl = PublicValue.BASEURL + "lookHtmlFromTemplet.do?liveid="+liveid; 
		
		  oks.setAddress(htmlurl);
		  oks.setTitle(title);  
		  // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用  
		  oks.setTitleUrl(htmlurl);  
		  // text是分享文本，所有平台都需要这个字段  
		  oks.setText("生活报");  
		  // url仅在微信（包括好友和朋友圈）中使用  
		  oks.setUrl(htmlurl);  
		  // site是分享此内容的网站名称，仅在QQ空间使用  
		  oks.setSite(context.getString(R.string.app_name));  
		  // siteUrl是分享此内容的网站地址，仅在QQ空间使用  
		  oks.setSiteUrl(htmlurl);  
		  oks.setVenueName("");  
		  oks.setVenueDescription("");  
		
		  oks.setLatitude(0);  
		  oks.setLongitude(0);  
		  oks.setSilent(silent);  
		  try{
			  String imaurl;
			  if(ima_url==null||ima_url.equals("")){
				  imaurl = PublicValue.BASEURL+"logo.png";
			  }
			  else{
				  imaurl=ima_url; 
			  }
			  oks.setImageUrl(imaurl);
		  }catch(Exception e){
			  oks.setImageUrl(PublicValue.BASEURL+"logo.png");
		  }
		  
		  if(platform != null) {  
		   oks.setPlatform(platform);  
		  }  
		  // 编辑页面显示为Dialog模式  
		  oks.setDialogMode();  
		  oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		  oks.show(context);  
	}
	
	 /**
	  * Inner, non-static class, so each instance holds a reference to its ShareTools. onShare
	  * leaves paramsToShare untouched.
	  */
	 class ShareContentCustomizeDemo implements ShareContentCustomizeCallback{  
		   @Override
		   public void onShare(Platform platform, Platform.ShareParams paramsToShare) {  
		  }  
	}  
}
