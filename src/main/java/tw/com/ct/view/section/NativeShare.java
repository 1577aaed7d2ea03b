/*
 * Opens the system share chooser straight from the constructor, sending plain text built as the
 * title plus a fixed hashtag suffix, a newline, then the URL; a null or empty URL skips sharing
 * entirely.
 */
package tw.com.ct.view.section;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Locale;

public class NativeShare {
    private Activity mActivity;

    private String URL;
    private String Title;
    private String SharedTitle = " #翻爆App";

    public NativeShare(Activity activity, String url, String title) {
        mActivity = activity;
        this.URL   = url;
        this.Title = title + SharedTitle;


        if(!TextUtils.isEmpty(this.URL)) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "%s\n%s", this.Title, this.URL));
            mActivity.startActivity(Intent.createChooser(intent, "分享至..."));
        }
    }
}
