/*
 * Shows a list of media items as a paged slideshow, one item's image, description and link per
 * page. onCreate reads the list, a file name and a starting position from the launching intent's
 * extras. It then asks Fresco to preload every image URL and writes the URLs to a file named after
 * that file name. Finally it sets up the pager. The inherited fields medialist, mFileName and
 * mCurrentPage are filled here, and createPage reads medialist for each page.
 */
package tw.com.ct.view.pageslide;

import android.os.Bundle;
import android.view.Window;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.ArrayList;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;

public class MediaSlideshowActivity extends SlideShowBaseActivity {

    private static final String LOGTAG = MediaSlideshowActivity.class.getSimpleName();
    private String[] savedImgUrlStrAry;

    public MediaSlideshowActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_media_slideshow);

        // With no extras or no media list, neither preloading nor pager setup runs.
        if (loadBundleData()) {
            PreloadPics();
            init();
        }

    }

    private void PreloadPics() {
        if (null != medialist && medialist.size() > 0) {
            // Array slots line up with list positions, so an item with a null image URL leaves its
            // slot null.
            savedImgUrlStrAry = new String[medialist.size()];
            ImagePipeline imagePipeline = Fresco.getImagePipeline();

            for (MediaItem mediaItem : medialist) {
                int index = medialist.indexOf(mediaItem);
                String img = mediaItem.getImgUrl();
                if (null != img) {
                    savedImgUrlStrAry[index] = img;
                    // Cache the image
                    FrescoUtils.preLoadImageByFresco(this, imagePipeline, img);
                }
            }
            // For example, URLs a and b are saved as "a|b" under "Fresco-" plus the file name.
            String joinUrl = MyApp.JoinString(savedImgUrlStrAry, "|");
            MyApp.saveFile("Fresco" + "-" + mFileName, joinUrl);
        }
    }

    private void init() {

        if (null != medialist && medialist.size() != 0) {
            super.init(medialist.size(), 3);
        } else {
            // An absent or empty list gives a pager with zero pages.
            super.init(0, 0);
        }
    }

    private boolean loadBundleData() {
        Bundle extras = getIntent().getExtras();
        if (null == extras)
            return false;

        if (null == extras.getSerializable("medialist"))
            return false;

        medialist = (ArrayList<MediaItem>) extras.getSerializable("medialist");
        mFileName = extras.getString("filename");
        // getInt returns 0, the first page, when the extra is missing.
        mCurrentPage = extras.getInt("position");

        return true;
    }

    protected SlideShowPage createPage(int position) {
        SlideShowPage frag = new SlideShowPage();
        // position must be a valid index into medialist.
        MediaItem mediaItem = medialist.get(position);
        frag.loadData(mediaItem.getImgUrl(), mediaItem.getDescription(), mediaItem.getLink());
        return frag;
    }

    protected void onPageChanged(int newPage) {

    }

}
