package com.garlevel.tools;

/**
 * 首页，新闻中心档案栏目的样式分类
 * 公共新闻=0;
 * 图片新闻=1;
 * 央报数字版=2;
 * 阅读报纸=3;
 * 广播生活=4;
 *
 */
public class CategoryShowType {
    public final static int COMMON_NEWS = 0;//公共新闻
    public final static int IMAGE_NEWS = 1;//图片新闻
    public final static int LEADER_NEWS= 2;//媒体融合
    public final static int READ_PAPER_NEWS = 3;//阅读报纸

    public final static int PAPER_NEWS = 4;//留言建议
    public final static int VIDEO_NEWS = 6;//视频新闻
    public final static int PROVINCE_NEWS = 5;
    /**
     * Shares the value 2 with LEADER_NEWS, so the two cannot be told apart by value.
     */
    public final static int IMAGE_LIVE = 2;//图片直播

}
