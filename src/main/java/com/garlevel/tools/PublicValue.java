/*
 * Holds state shared across the app as public statics: the logged-in member, cached category
 * lists, server base URLs, image path prefixes and size tags, font sizes, playback flags and
 * screen size. Any code can read or reassign these fields. Several URLs are built from ADDRESS and
 * IMGSERVER once, at class initialization. Changing those two later does not update the derived
 * strings unless ToTestModle is called to rebuild them.
 */
package com.garlevel.tools;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.garlevel.domain.Category;
import com.garlevel.domain.Image;
import com.garlevel.domain.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共参数管理类
 */
public final class PublicValue {

	public static Member USER; //登陆用户对象
    ///----------------------------------------------------------------------
    public static Image faceImage;//导航图片对象
    public static Image ADIMAGE;//主界面广告对象
    public static final String AD_IMG_PATH = "ad_img_path";//主界面广告对象下载路径
    public static final String AD = "ad";//主界面广告对象下载路径

    /**
     * The three category lists start empty, not null, and are shared. Adding to one changes it for
     * every reader.
     */
    public static List<Category> CATEGORYS = new ArrayList<Category>();//文字新闻中心栏目集合
    public static List<Category> IMGCATEGORYS = new ArrayList<Category>();//图片新闻栏目集合
    public static List<Category> VIDEOCATEGORYS = new ArrayList<Category>();//视频新闻栏目集合
    /**
     * These constants are file or key names for persisted data, not the data itself.
     */
    public static final String LEADER_FILE = "news_leader";//领导内容介绍，领导图片路径
    public static final String WORD_NEWS_CATEGORY_FILE = "word_news_category";//新闻中心栏目持久化路径
    public static final String WORD_NEWS_CATEGORY_SELECTED = "selected_news_categorys";//新闻中心选中栏目持久化路径
    public static final String GOODS_CATEGORY_FILE = "goods_category";//商机中心栏目持久化路径
    public static final String IMG_NEWS_CATEGORY_FILE = "img_news_category";//图片新闻中心栏目持久化路径
    public static final String VIDEO_NEWS_CATEGORY_FILE = "vedio_news_category";//视频新闻中心栏目持久化路径

    /**
     * ADDRESS is read into BASEURL and SERVERBASEURL when the class loads. Reassigning it alone
     * leaves both unchanged.
     */
    public static String ADDRESS = "203.0.113.10:4410/app"; //正式地址 外网
    public static String IMGSERVER = "192.168.66.179";	//图片服务器地址

    ///----------------------------------------------------------------------

    public static String BASEURL = "http://"+ADDRESS+"/";		//服务基础链接 以"/"结束！！！
    /**
     * ShareTools.showhomeShare appends a path with no leading slash to this, so the trailing slash
     * is required.
     */
    public static String SHAREURL = "http://203.0.113.10:4410/";		//服务基础链接 以"/"结束！！！
    public static String SERVERBASEURL = "http://"+ADDRESS+"/";	//服务基础链接 以"/"结束！！！
    public static String IMAGE_SERVER_PATH = "";
    public static String IMAGE_URL = "http://203.0.113.11:4411//filestore/file/";	//服务基础链接 以"/"结束！！！
    public static String XQ_URL = "http://203.0.113.10:4410";	//评论，统计服务基础链接
    public static String NEWS_DETAIL = "http://203.0.113.10:4410/LifePaperApp/html/news/news_Details.html";

    public static String IMAGE_SERVER_LOVST_PATH = "http://img.news.example:8080/img";	//图片服务基本访问路径 头像

    /**
     * FinalBitmapTools prefixes IMAGESERVERPATH_BIG to any image path not starting with "http".
     */
    public static String IMAGESERVERPATH = "http://"+IMGSERVER+"/img/M/";	//图片服务基本访问路径
    public static String IMAGESERVERPATH_BIG = "http://"+IMGSERVER+"/img/B/";		//图片服务大图基本访问路径
    public static String MYUPLOADIMAGEPATH = "http://"+IMGSERVER+"/img/M/";	//上传图片到这个文件夹
    /**
     * Size tags go between a folder path and a file name. ShareTools builds faceimgpath +
     * IMG_SIZE_S + faceimgname, so path "p" and name "a.jpg" give "p/S_a.jpg".
     */
    public static String IMG_SIZE_S = "/S_";			//脸部图片尺寸
    public static String IMG_SIZE_M = "/M_";			//小图片尺寸
    public static String IMG_SIZE_L = "/L_";			//原图

    public static String HARDID = ""+"xxxx";				//设备Id
    ///---------------------------------------------------------------------

    public static float SUPERBIG = 26;
    /**
     * Font sizes run SMALL 14, MIDDLE 18, BIG 22, SUPERBIG 26, four apart.
     */
    public static float BIG = 22;
    public static float MIDDLE = 18;
    public static float SMALL = 14;
    /**
     * Same value as MIDDLE.
     */
    public static float NORMAL = 18;

    ///---------------------------------------------------------------------
    //个人设置
    public static boolean PLAYCONTINUOUS = false;//音频连续播放？
    public static boolean ISPLAYING = false;//播放中
    //记录跳转路线
    public static String PATH = "isSamePath";//进去看直播的，要不要进去搜索？

    public static boolean haveNewVersion = false;//有了新闻的新版本，就是为了更新中心栏目

    //新鲜事实体的常量参数
	public static final int NEWS_TYPE_RUNIMAGE = 0;				//轮换图片
    public static final int NEWS_TYPE_COMMON = 1;			//图文、文字新闻
    public static final int NEWS_TYPE_IMG = 2;				//图片专题
	public static final int NEWS_TYPE_AUDIO = 3;			//新闻，轮换视频
	public static final int NEWS_TYPE_AREA = 4;				//地市站
	public static final int NEWS_TYPE_LEADER = 5;			//领导

    public static final int NEWS_TAG_COMMON = 0;//普通新闻（滚动&首页）
    public static final int NEWS_TAG_CREATE = 1;			//创作新闻
    public static final int NEWS_TAG_SUBJECT = 2;		//专题新闻
	
	/** 
	 * 显示样式 
	 * */
	public static final int NEWS_STYLE_LBWORD = -1;//滚动标题
	/**
	 * Style values skip 4 and 5, so READPAPER is 6. Code switching on style cannot assume a
	 * contiguous range.
	 */
	public static final int NEWS_STYLE_WORD = 0;
	public static final int NEWS_STYLE_IMG = 1;
	public static final int NEWS_STYLE_VIDEO = 2;
	public static final int NEWS_STYLE_AUDIO = 3;
	public static final int NEWS_STYLE_READPAPER = 6;

    public static int VIEWPAGERID = 100000;
    ///----------------------------------------------------------------------
    //测试地址的时候，把它打开！
    public static void ToTestModle(){
        // Adds a service path segment to BASEURL and rebuilds the other derived URLs from the
        // current ADDRESS and IMGSERVER. SHAREURL, IMAGE_URL and XQ_URL stay untouched. Call it
        // before any URL is read.
        BASEURL = "http://"+ADDRESS+"/DBNewsAppService/";
        SERVERBASEURL = "http://"+ADDRESS+"/";
        IMAGESERVERPATH = "http://"+IMGSERVER+"/img/M/";
        IMAGESERVERPATH_BIG = "http://"+IMGSERVER+"/img/B/";
        MYUPLOADIMAGEPATH = "http://"+IMGSERVER+"/img/M/";
    }


    //手机设备参数
    public static int WIDTH;
    /**
     * WIDTH and HEIGHT stay 0 until some code assigns them.
     */
    public static int HEIGHT;

    public static Drawable IMAGE;

    /**
     * Starts empty, meaning no installed-package version has been recorded yet.
     */
    public static String lastVersion = "";//记录安装包存在的最新版本

    //图片缓存
    public static String tempImage = Environment.getExternalStorageDirectory().getPath()+"/zslj_temp/";//压缩图片保存地址

}
