/*
 * Untitled dialog with a transparent window that pages through the IntroAdapter images. A line
 * indicator marks the current page, and an OK button closes the dialog.
 */
package tw.com.ct.view.use_help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.LinePageIndicator;

import tw.com.melmerio.anr.R;

public class IntroDialog extends Dialog implements android.view.View.OnClickListener{


    public IntroDialog(@NonNull Context context) {
        super(context);
    }

    public IntroDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected IntroDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setContentView(R.layout.intro_layout);

        ViewPager viewPager;
        viewPager=findViewById(R.id.intro_recycler_view);
        IntroAdapter introAdapter=new IntroAdapter();
        // The adapter is set before the indicator is bound, because the indicator refuses a pager
        // that has no adapter.
        viewPager.setAdapter(introAdapter);
        LinePageIndicator indicator=findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        Button btn= findViewById(R.id.ok);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses the dialog and then calls cancel, which also fires any cancel listener given
        // to the protected constructor.
        dismiss();
        cancel();
    }
}
