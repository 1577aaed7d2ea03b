/*
 * Spaces the items of a RecyclerView grid. The Builder collects the gaps and flags once.
 * getItemOffsets then works out each item's margins from its adapter position, the layout
 * manager's span count and the current item count. An optional first item is kept out of the grid
 * and gets only a bottom gap.
 */
package tw.com.ct.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** 
 * Grid 列表項目之間的間距 (水平 horSize / 垂直 verSize, 單位 px)
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

	/** 欄與欄之間的間距 */
	private int horSize;
	/** 列與列之間的間距 */
	private int verSize;
	/** 第一個項目是否為 head (不參與 grid 排列) */
	private boolean isExistHead;
	/** head 下方是否留間距 */
	private boolean showHeadDivider;
	/** 最後一列下方是否留間距 */
	private boolean showLastDivider;

	private GridItemDecoration(Builder builder){
		horSize = builder.horSize;
		verSize = builder.verSize;
		isExistHead = builder.isExistHead;
		showHeadDivider = builder.showHeadDivider;
		showLastDivider = builder.showLastDivider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Views without an adapter position, such as ones being removed, get no offsets at all.
		if(position == RecyclerView.NO_POSITION){
			outRect.set(0, 0, 0, 0);
			return;
		}
		int itemCount = state.getItemCount();
		if(isExistHead){
			if(position == 0){
				outRect.set(0, 0, 0, showHeadDivider ? verSize : 0);
				return;
			}
			// Shifting both position and count makes the grid maths start at the first real item.
			position--;
			itemCount--;
		}

		// Layout managers that are not grids are treated as a single column.
		int spanCount = 1;
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		if(manager instanceof GridLayoutManager){
			spanCount = ((GridLayoutManager) manager).getSpanCount();
		}
		int column = position % spanCount;
		int row = position / spanCount;
		int lastRow = (itemCount - 1) / spanCount;

		// 每欄分到相同的水平間距
		int left = column * horSize / spanCount;
		// With horSize 30 and 3 columns, the left and right gaps are 0/20, 10/10 and 20/0. Each
		// item gives up 20 px, and the gap between neighbours sums to 30.
		int right = horSize - (column + 1) * horSize / spanCount;
		int bottom = (row == lastRow && !showLastDivider) ? 0 : verSize;
		outRect.set(left, 0, right, bottom);
	}

	public static class Builder {
		private int horSize;
		private int verSize;
		private boolean isExistHead;
		private boolean showHeadDivider;
		private boolean showLastDivider;

		public Builder(Context context){
		}

		/** 水平間距 (px) */
		public Builder horSize(int size){
			horSize = size;
			return this;
		}

		/** 垂直間距 (px) */
		public Builder verSize(int size){
			verSize = size;
			return this;
		}

		public Builder isExistHead(boolean existHead){
			isExistHead = existHead;
			return this;
		}

		public Builder showHeadDivider(boolean show){
			showHeadDivider = show;
			return this;
		}

		public Builder showLastDivider(boolean show){
			showLastDivider = show;
			return this;
		}

		public GridItemDecoration build(){
			return new GridItemDecoration(this);
		}
	}
}
