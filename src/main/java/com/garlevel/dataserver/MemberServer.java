/*
 * Builds GET URLs for member calls and returns whatever Tools.executeHttpGet gives back; parsing
 * is left to the caller.
 */
package com.garlevel.dataserver;

import com.garlevel.tools.PublicValue;
import com.garlevel.tools.StringTools;
import com.garlevel.tools.Tools;

/**
 * 会员接口，返回服务端的 json 文本（{"ret":1,"data":会员} 或 {"ret":0,"msg":...}），失败时为 null
 */
public class MemberServer {

	public String login(String name, String password) {
		// Name and password are URL-encoded as UTF-8, so characters such as & or Chinese text
		// survive in the query string.
		return Tools.executeHttpGet(PublicValue.BASEURL + "login.do?name=" + StringTools.URLEncoding(name, StringTools.UTF8)
				+ "&password=" + StringTools.URLEncoding(password, StringTools.UTF8));
	}

	public String updateNickname(int memberid, String nickname) {
		// memberid is an int, so only the nickname needs encoding.
		return Tools.executeHttpGet(PublicValue.BASEURL + "updateNickname.do?memberid=" + memberid + "&nickname="
				+ StringTools.URLEncoding(nickname, StringTools.UTF8));
	}
}
