/*
 * A borderless, untitled dialog that shows one advertisement image from an AdVO, loaded through
 * Fresco. onCreate builds the window, wires the close button and the image, and passes the current
 * issue's name and date to GTManager.SendAd. Tapping the image opens the ad's outside URL in a
 * browser. A failed image load dismisses the dialog.
 */
package tw.com.ct.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.data.AdVO;
import tw.com.ct.ga.GTManager;

public class AdDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Must be non-null by onCreate, because both onCreate and onClick dereference it without a
	 * check.
	 */
	private AdVO mAdVO = null;
	
	public AdDialog(Context context, AdVO mAdVO) {
		super(context);
		this.mAdVO = mAdVO;
	}
	public AdDialog(Context context, int theme, AdVO mAdVO) {
        super(context, theme);
		this.mAdVO = mAdVO;
    }
    protected AdDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener, AdVO mAdVO) {
        super(context, cancelable, cancelListener);
		this.mAdVO = mAdVO;
    }
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//隱藏dialog的背影
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = this.getWindow();
		// Color 0 is fully transparent, so only the layout's own views are visible.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		
		this.setContentView(R.layout.ad_layout);
		
		// An outside tap dismisses without setting MyApp.AD_SUMMARY_SHOW; only the close button
		// sets it.
		this.setCanceledOnTouchOutside(true);
		
		ImageView mImageView = this.findViewById(R.id.close);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				MyApp.AD_SUMMARY_SHOW = true;
				
			}
		});
		SimpleDraweeView mSimpleDraweeView = findViewById(R.id.ad);
		setPicFresoDisplay(mSimpleDraweeView, mAdVO.getImgUrl());
		mSimpleDraweeView.setOnClickListener(this);

        GTManager.getInstance().SendAd(MyAppController.getCurrentIssue().getName(), MyAppController.getCurrentIssue().getDate());
		
	}
	@Override
	public void onClick(View v) {
		// A null or empty URL makes the tap do nothing, and the dialog stays open.
		if(mAdVO.getOutsideUrl() != null && !mAdVO.getOutsideUrl().equals("")){
			Uri uri = Uri.parse(this.mAdVO.getOutsideUrl());
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(browserIntent);
		}
	}
	
	
	public void setPicFresoDisplay(SimpleDraweeView mSimpleDraweeView, String url){
		
		Uri uri = Uri.parse(url);
		final PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
		controller.setUri(uri);
		// Passing the view's current controller lets Fresco reuse it instead of building a new
		// one.
		controller.setOldController(mSimpleDraweeView.getController());
		
		controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
				super.onFinalImageSet(id, imageInfo, anim);
				if (imageInfo == null || mSimpleDraweeView == null) {
					return;
				}
				// Grows the view to at least the decoded size; for example, a 600 by 400 image
				// makes it at least 600 by 400 pixels.
				mSimpleDraweeView.setMinimumWidth(imageInfo.getWidth());
				mSimpleDraweeView.setMinimumHeight(imageInfo.getHeight());
			}
			@Override
			public void onIntermediateImageFailed(String id, Throwable throwable) {
				// An intermediate failure closes the dialog before any final image can arrive.
				dismiss();
			}
			@Override
			public void onFailure(String id, Throwable throwable) {
				dismiss();
			}
			@Override
			public void onRelease(String id) {

			}
		});
		
		mSimpleDraweeView.setController(controller.build());

	}
	
}
