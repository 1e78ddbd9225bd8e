package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in, in stubs/, for ShareSDK's one-key share panel: {@link #show}
 * opens a plain dialog with the title and the text to share. No platform is
 * reached.
 */
public class OnekeyShare {

	private String title;
	private String text;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Ignored here; ShareSDK's panel shares the image at this path.
	 */
	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
