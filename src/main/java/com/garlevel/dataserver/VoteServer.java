/*
 * Thin wrappers over the vote endpoints: each builds a GET URL under PublicValue.BASEURL and
 * returns Tools.executeHttpGet's text unparsed, leaving the ret check to callers.
 */
package com.garlevel.dataserver;

import com.garlevel.tools.PublicValue;
import com.garlevel.tools.StringTools;
import com.garlevel.tools.Tools;

/**
 * 投票接口，返回服务端的 json 文本，失败时为 null
 */
public class VoteServer {

	public String list() {
		return Tools.executeHttpGet(PublicValue.BASEURL + "getVoteList.do");
	}

	public String detail(int voteid, int memberid, String hardid) {
		return Tools.executeHttpGet(PublicValue.BASEURL + "getVoteDetail.do?voteid=" + voteid + "&memberid=" + memberid
				+ "&hardid=" + StringTools.URLEncoding(hardid, StringTools.UTF8));
	}

	/** 提交投票，ids 为逗号分隔的选项 id */
	public String postItem(String ids, String hardid, int memberid) {
		// ids is URL-encoded as a whole, so its commas are sent encoded; memberid is appended
		// unencoded.
		return Tools.executeHttpGet(PublicValue.BASEURL + "postVoteItem.do?ids=" + StringTools.URLEncoding(ids, StringTools.UTF8)
				+ "&hardid=" + StringTools.URLEncoding(hardid, StringTools.UTF8) + "&memberid=" + memberid);
	}
}
