/*
 * Shows a launch advertisement before moving on to the activity registered for the
 * tw.com.ct.view.Issue2 action. The controller's launch item decides the path. With a video, the
 * first video plays; when it finishes, the first image is shown if there is one, otherwise the
 * next screen opens. With only images, the first image shows for three seconds, and with neither
 * the activity moves on at once.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.data.LaunchItemVO;

public class ADLaunchActivity extends Activity {
	
	private ImageView _imgAd;
	private VideoView vvDisplayVideo;
	private LaunchItemVO launchItem;
	private CountDownTimer adTimer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.main_ad_lanucher);		
		_imgAd=findViewById(R.id.imgAd);
		vvDisplayVideo=findViewById(R.id.vvDisplayVideo);
		
		launchItem  = MyApp.getController().getLaunchItem();	
		// Returning right after finish keeps the rest of onCreate from touching a null or empty
		// launch item.
		if(launchItem ==null || (launchItem.getVideoList().size()==0 && launchItem.getImageList().size()==0)){
			startActivity(new Intent("tw.com.ct.view.Issue2"));
			finish();
			return;
		}
		
		if(launchItem.getVideoList().size()>0){
			vvDisplayVideo.setVideoPath(launchItem.getVideoList().get(0));
	        vvDisplayVideo.setFocusable(true);
	        MediaController mc = new MediaController(this);
			vvDisplayVideo.setMediaController(mc);
			vvDisplayVideo.setVisibility(View.VISIBLE);
			vvDisplayVideo.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer vmp) {
					
					if(launchItem.getImageList().size()>0){
						// No timer is started on this path, so the image stays until close runs;
						// the call reads the first issue's product ID, so getIssues must not be
						// empty.
						MyApp.getImageLoader().displayImage(launchItem.getImageList().get(0).getImgUrl(), MyApp.getController().getIssues().get(0).getProductID(), MyAppController.getCurrentDate(), _imgAd,false);
						vvDisplayVideo.setVisibility(View.INVISIBLE);
					}else{			
						startActivity(new Intent("tw.com.ct.view.Issue2"));
						finish();
					}
					
				}
			});
			vvDisplayVideo.start();

			
		}else if(launchItem.getImageList().size()>0){
			ImageLoader.getInstance().displayImage(launchItem.getImageList().get(0).getImgUrl(),_imgAd);				
			// Runs for 3000 ms in total; the 1000 ms ticks are ignored.
			adTimer = new CountDownTimer(3000, 1000) {

				public void onTick(long millisUntilFinished) {
					// not care.
				}

				public void onFinish () {
			
					close(_imgAd);
				}
			}.start();
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from starting another activity after this one is destroyed.
		if(adTimer !=null) adTimer.cancel();
	}
	/**
	 * Has the View-click handler signature and also serves as the timer's end action; it ignores
	 * v.
	 */
	public void close(View v) {
		startActivity(new Intent("tw.com.ct.view.Issue2"));
		finish();
	}
	
}
