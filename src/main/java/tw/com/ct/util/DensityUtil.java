package tw.com.ct.util;

import android.content.Context;

public class DensityUtil {

	/** 
	 * @method dpToPx
	 * dp 轉換為 px (四捨五入)
	 */
	public static int dpToPx(Context context, double dp){
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5d);
	}
}
