/*
 * Stand-in for the ShareSDK one-key-share callback used by this app on this machine:
 * lets the caller change the parameters just before a share goes out.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
