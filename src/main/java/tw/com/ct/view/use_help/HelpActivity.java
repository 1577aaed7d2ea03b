/*
 * Full-screen help screen that picks its content from an int layout id passed in the "dest" extra.
 * The issue gallery layout is shown as is. The summary and section help share one general layout
 * whose single image is chosen by the app-wide orientation, and onConfigurationChanged repeats
 * that image choice.
 */
package tw.com.ct.view.use_help;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;

public class HelpActivity extends Activity {
    /**
     * Requested help layout id; 0 means none and closes the screen.
     */
    int destLayout;

    private ImageButton img;

    public HelpActivity() {
        super();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without extras, or with dest absent or 0, the activity finishes at once. Any other
        // unrecognised id sets no content view.
        Bundle destination = getIntent().getExtras();
		if (destination != null) {
			destLayout = destination.getInt("dest");
		}else{
			finish();
			return;
		}
		
		if(destLayout != 0){
			if (destLayout == R.layout.help_issue_gallery){
				setContentView(destLayout);
			}else if (destLayout == R.layout.help_summary){

				setContentView(R.layout.help_general);

				// Landscape gets the horizontal image; every other orientation gets the vertical
				// one.
				img = findViewById(R.id.helpImg);
				if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		    	{
		        	img.setImageResource(R.drawable.summary_h);
		    	}
		        else
		    	{
		    		img.setImageResource(R.drawable.summary_v);
		    	}
			}else if (destLayout == R.layout.help_section){
				setContentView(R.layout.help_general);
				img = findViewById(R.id.helpImg);
				
				if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		    	{
		        	img.setImageResource(R.drawable.section_h);
		    	}
		        else
		    	{
		    		img.setImageResource(R.drawable.section_v);
		    	}
			}
		}else{
			finish();
		}
    }
    
    /**
     * Runs only when the activity is declared to handle configuration changes itself. The gallery
     * layout needs no swap, so only the two image-based help pages are rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (destLayout != 0  && destLayout != R.layout.help_issue_gallery){
			if (destLayout == R.layout.help_summary){
		
				setContentView(R.layout.help_general);
		
				img = findViewById(R.id.helpImg);
				if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		    	{
		        	img.setImageResource(R.drawable.summary_h);
		    	}
		        else
		    	{
		    		img.setImageResource(R.drawable.summary_v);
		    	}
			}else if (destLayout == R.layout.help_section){
				setContentView(R.layout.help_general);
				img = findViewById(R.id.helpImg);
				
				if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		    	{
		        	img.setImageResource(R.drawable.section_h);
		    	}
		        else
		    	{
		    		img.setImageResource(R.drawable.section_v);
		    	}
			}
		}
    }
    
    /**
     * Takes a View so it can serve as a click handler, and simply closes the screen.
     */
    public void onClose(View v){
    	finish();
    }
}
