/*
 * Wraps comment calls as GET requests; the list call returns raw JSON for the caller to parse,
 * while posting parses the reply itself.
 */
package com.garlevel.dataserver;

import com.garlevel.tools.PublicValue;
import com.garlevel.tools.StringTools;
import com.garlevel.tools.Tools;

import org.json.JSONObject;

/**
 * 评论接口
 */
public class NewsCommentServer {

	/** 评论列表 json（{"ret":1,"listreview":[...]}），startId 为上一页最后一条的 id */
	public String getCommentList(int newsId, int startId, int count) {
		// Paging is by comment id rather than page number, so the caller passes the id of the last
		// comment it already has.
		return Tools.executeHttpGet(PublicValue.BASEURL + "getCommentList.do?newsid=" + newsId + "&startid=" + startId
				+ "&count=" + count);
	}

	/** 发表评论，replyId 为回复的评论 id（可为 null） */
	public boolean postComment(String txt, Integer newsId, Integer memberid, String uid, Integer replyId) {
		// A null replyId is sent as 0, while newsId and memberid are concatenated as they are, so
		// a null becomes the text null.
		String result = Tools.executeHttpGet(PublicValue.BASEURL + "postComment.do?newsid=" + newsId + "&memberid="
				+ memberid + "&content=" + StringTools.URLEncoding(txt, StringTools.UTF8) + "&uid="
				+ StringTools.URLEncoding(uid, StringTools.UTF8) + "&replyid=" + (replyId == null ? 0 : replyId));
		try {
			// True only for a non-null reply whose ret is 1; invalid JSON or a missing ret is
			// caught and treated as failure.
			return result != null && new JSONObject(result).getInt("ret") == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
