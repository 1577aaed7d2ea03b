/*
 * Shows a single slideshow image in a fragment, with an optional caption and an optional link that
 * opens on tap. loadData only stores the image URL, caption and link. onCreateView reads them, so
 * the values must be set before the view is created. The image is loaded through a Fresco
 * controller, and once the final image arrives the PhotoDraweeView is told its pixel size.
 */
package tw.com.ct.view.pageslide;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import tw.com.melmerio.anr.R;

public class SlideShowPage extends Fragment {
    /**
     * These three values come only from loadData. A null value means that part is absent: no
     * image, a hidden caption area, or no tap action.
     */
    private String _imgUrl;
    private String _desc;
    private String _link;
    PhotoDraweeView mainImg;
    TextView txtDesc;

    public SlideShowPage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(
                R.layout.activity_media_slidepage, container, false);

        mainImg = v.findViewById(R.id.mainImg);

        mainImg.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Without a link, a photo tap does nothing. With one, a generic VIEW intent is
                // started for the parsed URI.
                if (_link != null) {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(_link));
                    startActivity(intent);
                }
            }

        });

        txtDesc = v.findViewById(R.id.news_desc);

        // With no URL the drawee gets no controller, so the view is left without an image.
        if (_imgUrl != null) {
            setPhotoFresoDisplay(this.mainImg, this._imgUrl);
        }

        if (_desc != null) {
            txtDesc.setText(_desc);
        } else {
            // INVISIBLE hides the caption area but keeps its layout space, unlike GONE.
            v.findViewById(R.id.desc_area).setVisibility(View.INVISIBLE);
        }

        return v;
    }

    /**
     * Nothing is redrawn here, so new values take effect only the next time onCreateView runs.
     */
    public void loadData(String imgUrl, String desc, String link) {
        this._imgUrl = imgUrl;
        this._desc = desc;
        this._link = link;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mainImg.destroyDrawingCache();
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    /**
     * Builds a Fresco controller for the given URL and attaches it to the view.
     */
    public void setPhotoFresoDisplay(final PhotoDraweeView mPhotoDraweeView, String imgUrl) {
        Uri uri = Uri.parse(imgUrl);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(uri);
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one when the view is reloaded.
        controller.setOldController(mPhotoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // update passes the decoded image's width and height to the PhotoDraweeView. This
                // happens only for the final image, not for intermediate ones.
                if(imageInfo != null && mPhotoDraweeView != null){
                    mPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            // Load failures are ignored, so a failed image leaves the view without a picture and
            // nothing is logged.
            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onRelease(String id) {
            }
        });


        mPhotoDraweeView.setController(controller.build());
    }
}
