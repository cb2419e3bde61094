/*
 * Builds GET URLs under PublicValue.BASEURL for the news endpoints and passes them to
 * Tools.executeHttpGet. List queries go through getData, which keeps only the data part of a
 * {"ret":1,"data":...} reply. getList then turns that text into NewsPub objects with Gson. Detail
 * queries return the raw reply text instead. Free-text parameters (keyword, hardid, uuid) are
 * URL-encoded as UTF-8, while numbers are appended as they are.
 */
package com.garlevel.dataserver;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlevel.dao.NewsSupportDAO;
import com.garlevel.domain.NewsPub;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.StringTools;
import com.garlevel.tools.Tools;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻数据接口。失败（无网络、ret 不为 1）时列表方法返回 null
 */
public class NewsServer {

	/** 栏目新闻，startid 为上一页最后一条的 id，-1 表示第一页 */
	public List<NewsPub> getNewsList(int cid, int count, int startid) {
		return getList("getNewsList.do?cid=" + cid + "&count=" + count + "&startid=" + startid);
	}

	/** 专题下的新闻 */
	public List<NewsPub> getNewsListBySubjectId(int sid, int count, int startid) {
		return getList("getNewsListBySubjectId.do?sid=" + sid + "&count=" + count + "&startid=" + startid);
	}

	/** 按关键词搜索新闻 */
	public List<NewsPub> searchNews(String keyword, int count, int startid) {
		return getList("searchNews.do?keyword=" + StringTools.URLEncoding(keyword, StringTools.UTF8)
				+ "&count=" + count + "&startid=" + startid);
	}

	/** 新闻详情 json（{"ret":1,"data":{...}}） */
	public String getNewsDetail(int newsId, int memberid, String hardid) {
		return Tools.executeHttpGet(PublicValue.BASEURL + "getNewsDetail.do?newsid=" + newsId + "&memberid=" + memberid
				+ "&hardid=" + StringTools.URLEncoding(hardid, StringTools.UTF8));
	}

	/** 最新一期读报音频的详情 json */
	public String getLateReadPaper(int memberid, String hardid) {
		return Tools.executeHttpGet(PublicValue.BASEURL + "getLateReadPaper.do?memberid=" + memberid
				+ "&hardid=" + StringTools.URLEncoding(hardid, StringTools.UTF8));
	}

	/** 点赞，成功后记在本机 */
	public boolean newsSupport(Context context, int newsId, String uuid) throws Exception {
		String result = Tools.executeHttpGet(PublicValue.BASEURL + "newsSupport.do?newsid=" + newsId + "&uuid="
				+ StringTools.URLEncoding(uuid, StringTools.UTF8));
		// A null reply skips parsing and returns false; a reply without an integer ret throws out
		// of the method instead.
		if (result != null && new JSONObject(result).getInt("ret") == 1) {
			// The id is recorded only after ret 1, so the local record follows the server's
			// answer.
			new NewsSupportDAO(context).save(newsId);
			return true;
		}
		return false;
	}

	/** 栏目、领导、封面：返回 data 部分的 json 文本 */
	public String getCategorys() {
		return getData("getCategorys.do");
	}

	public String getLeaders() {
		return getData("getLeaders.do");
	}

	public String getCover() {
		return getData("getCover.do");
	}

	/**
	 * Any failure, such as a failed request, unparsable text or a missing ret, ends in the catch,
	 * so callers get null for both network and server errors.
	 */
	private String getData(String action) {
		try {
			JSONObject json = new JSONObject(Tools.executeHttpGet(PublicValue.BASEURL + action));
			return json.getInt("ret") == 1 ? json.getString("data") : null;
		} catch (Exception e) {
			return null;
		}
	}

	private List<NewsPub> getList(String action) {
		String data = getData(action);
		if (data == null) {
			return null;
		}
		// The anonymous TypeToken subclass keeps the generic type List<NewsPub> at runtime, so
		// Gson builds NewsPub elements.
		return new Gson().fromJson(data, new TypeToken<List<NewsPub>>() {
		}.getType());
	}
}
