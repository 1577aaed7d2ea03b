/*
 * Shows one image, named by the "url" extra, in a zoomable photo view loaded through Fresco, with
 * the "desc" extra as its caption; tapping the photo closes the activity. The save button decodes
 * the same URI through the ContentResolver into a bitmap and inserts it into the MediaStore, then
 * opens a dialog whose message depends on whether the insert returned a URL string. If building
 * the view runs out of memory, the activity hands back RESULT_FIRST_USER with an AppException
 * under "error" and finishes. onDestroy recycles the bitmap kept from saving.
 */
package tw.com.ct.view.section;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.legacy.app.ActivityCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.FileNotFoundException;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.App;
import tw.com.ct.app.AppException;
import tw.com.ct.util.Logger;

public class MediaShowActivity extends Activity {
    ContentResolver mContentResolver;
    String _imgUrl;
    String _desc;
    PhotoDraweeView mainImg;
    TextView txtDesc;
    Button saveBtn;
    Activity mActivity;
    Uri uri;
    Bitmap saveBmp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_slidepage);

        this.mActivity = this;

        // Returns early, with the layout shown but no image, caption or listeners set, when extras
        // exist without a url.
        if (!loadBundleData()) return;

        this.mContentResolver = getContentResolver();
        this.mainImg = this.findViewById(R.id.mainImg);
        this.mainImg.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                MediaShowActivity.this.finish();
            }
        });

        this.saveBtn = this.findViewById(R.id.save_in_local);
        this.saveBtn.setText(R.string.save_cut);

        // Only OutOfMemoryError is caught here, covering both the image setup and the caption.
        try {
            fitImageWithCache();
            this.txtDesc = this.findViewById(R.id.news_desc);
            this.txtDesc.setText(_desc);
        } catch(OutOfMemoryError e) {
            System.gc();
            Logger.e("MediaShowActivity", "Out Of Memory Error");
            Intent data = getIntent();
            // The error, code 100 with a user-facing message, rides in the launching intent, which
            // is returned as the result data.
            data.putExtra("error", new AppException(100, "記憶體不足，無法下載。"));
            this.setResult(Activity.RESULT_FIRST_USER, data);
            this.finish();
        }
    }

    /**
     * Returns false only when a Bundle is present but has no "url"; with no extras at all it
     * returns true and leaves both fields null.
     */
    private boolean loadBundleData() {
        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();

        if(b != null) {
            _imgUrl = b.getString("url");
            _desc = b.getString("desc");
            if (_imgUrl == null) return false;
        }
        return true;
    }

    private void fitImageWithCache() {
        this.uri = Uri.parse(_imgUrl);
        this.setPhotoFresoDisplay(this.mainImg, _imgUrl);

        this.saveBtn.setVisibility(View.VISIBLE);
        // The permission is checked once, when the listener is installed, so later grants or
        // denials during this screen do not change the captured value.
        final boolean havePermission = checkIfAlreadyhavePermission();

        this.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                try {
                    // On FileNotFoundException saveBmp keeps its previous value, which is null
                    // before the first successful decode.
                    saveBmp = BitmapFactory.decodeStream(mContentResolver.openInputStream(uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                String requestPermSavePhoto;
                // MediaStore.Images.Media.insertImage returns the URL of the new entry as a
                // string, or null when the insert fails; that string decides the dialog message.
                if (havePermission)
                    requestPermSavePhoto = MediaStore.Images.Media.insertImage(App.getAppContext().getContentResolver(), saveBmp, null, null);
                else
                    requestPermSavePhoto = null;
                openPicSavedMsgDialog(requestPermSavePhoto);


                Log.v("save", requestPermSavePhoto+"");
            }
        });

    }

    /**
     * A null argument shows the failure text, anything else the success text; the OK handler is
     * empty, so pressing it only dismisses the dialog.
     */
    private void openPicSavedMsgDialog(String requestPermSavePhoto){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (requestPermSavePhoto == null)
            builder.setMessage(R.string.save_fail);
        else
            builder.setMessage(R.string.save_sucess);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saveBmp is only set by the save button, so it is null here unless the user saved at
        // least once.
        if(saveBmp != null)
            saveBmp.recycle();
        if (mainImg != null)
            mainImg.destroyDrawingCache();
    }

    /**
     * Builds a Fresco controller for the URL and passes the view's current controller as the old
     * one, so Fresco can reuse it instead of starting from nothing. Only onFinalImageSet does
     * work: it hands the decoded width and height to update, which lets the zoomable view size its
     * scaling to the real image. The other callbacks are empty.
     */
    public void setPhotoFresoDisplay(final PhotoDraweeView photoView, String imageUrl) {
        final Uri uri = Uri.parse(imageUrl);

        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder();

        controllerBuilder.setUri(uri);
        controllerBuilder.setOldController(photoView.getController());

        BaseControllerListener<ImageInfo> imgCtrListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Without image info there are no dimensions to give the photo view.
                if (imageInfo == null)
                    return;

                if(photoView != null) {
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }

            }

            @Override
            public void onIntermediateImageFailed(String id,Throwable throwable) {
            }

            @Override
            public void onRelease(String id) {
            }
        };

        controllerBuilder.setControllerListener(imgCtrListener);

        photoView.setController(controllerBuilder.build());

    }

    // Requests the write permission if missing; always reports true
    private boolean checkIfAlreadyhavePermission() {
        boolean permisson = true;
        int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; the method returns before the user answers, with
            // request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        return permisson;
    }

}
