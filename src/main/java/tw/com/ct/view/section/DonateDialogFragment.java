/*
 * Shows a donation dialog that lists DonateVO items in a two-column grid, where tapping an item
 * highlights it in red. The `clicked` field holds the single selection: the click listener writes
 * it, each row's bind reads it, and dismissing the dialog resets it. The item list is written to
 * the saved-state bundle, so a system-recreated fragment can rebuild the grid. When a purchase
 * helper was passed in, resuming the fragment asks it to query purchases. The send button only
 * shows a toast.
 */
package tw.com.ct.view.section;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import tw.com.melmerio.anr.R;
import tw.com.ct.data.DonateVO;
import tw.com.ct.util.DensityUtil;
import tw.com.ct.util.GridItemDecoration;

public class DonateDialogFragment extends DialogFragment {

    Activity activity;
    /**
     * Adapter position of the highlighted item, where -1 means none; since positions start at 0,
     * -1 never matches a row.
     */
    int clicked = -1;
    ArrayList<DonateVO> arrayList;
    InAppPurchase inAppPurchase;
    public DonateDialogFragment() {
        // for the system, which makes the dialog anew after a rotation or process restore
    }

    DonateDialogFragment(Activity activity) {
        this.activity = activity;
    }

    DonateDialogFragment(Activity activity, ArrayList<DonateVO> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    DonateDialogFragment(Activity activity, ArrayList<DonateVO> arrayList, InAppPurchase inAppPurchase) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.inAppPurchase = inAppPurchase;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The package constructors set the activity from their argument, so null here means the
        // public no-argument constructor ran, as it does when the system recreates the fragment.
        if (activity == null) {
            // made anew by the system: the hosting activity and the list saved in onSaveInstanceState
            activity = requireActivity();
            // Reads the list under the same "donate_list" key that onSaveInstanceState writes.
            arrayList = (ArrayList<DonateVO>) savedInstanceState.getSerializable("donate_list");
        }
        //建立窗口
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //設定成見使用者自訂義的介面
        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_donate,null);
        dialog.setContentView(customView);
        //設定背景顏色
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i("clicked","clicked = @@@@@@@@@@@@@@@@");
                // Clears the selection, so if this instance is shown again no item starts
                // highlighted.
                clicked = -1;
            }
        });
        init(dialog, customView, activity);
        initAdapter(customView, arrayList, activity);
        Log.i("clicked","clicked = " + clicked);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Putting the list in the bundle serializes it, so the DonateVO elements must be
        // serializable to be written.
        outState.putSerializable("donate_list", arrayList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the three-argument constructor sets inAppPurchase, and it is not saved, so after a
        // recreation the query is skipped.
        if (inAppPurchase != null) {
            inAppPurchase.queryPurchasesAsync();
        }
    }

    private void init(Dialog dialog, View view, Activity activity) {
        view.findViewById(R.id.cancel_donate).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.close_donate_dialog).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.send_donate).setOnClickListener(v -> {
            Toast.makeText(activity, "斗內已送出", Toast.LENGTH_SHORT).show();
        });

    }

    private void initAdapter(View view, ArrayList<DonateVO> arrayList, Activity activity) {

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_donate);
        BaseQuickAdapter<DonateVO, BaseViewHolder> adapter = new BaseQuickAdapter<DonateVO, BaseViewHolder>(R.layout.item_donate_rectangle) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, DonateVO donateVO) {
                RelativeLayout wrapper = baseViewHolder.getView(R.id.item_donate_ct);
                TextView item_name = baseViewHolder.getView(R.id.item_name);
                TextView item_price = baseViewHolder.getView(R.id.item_price);
                item_name.setText(donateVO.getItemName());
                item_price.setText(donateVO.getItemPrice());
                // This position is compared with the index stored by the click listener, so each
                // rebind repaints the row from the current selection.
                int position = baseViewHolder.getLayoutPosition();
                // For example, with clicked = 2 the third row gets solid_red and every other row
                // gets border_gray.
                wrapper.setBackgroundResource(clicked == position
                        ? R.drawable.solid_red
                        : R.drawable.border_gray);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Rebinding every row is what removes the highlight from the previously selected
                // item. For example, moving from 0 to 3 repaints both rows.
                clicked = i;
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
        adapter.setNewInstance(arrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // Converts 15dp to pixels for both horizontal and vertical gaps, and draws no header
        // divider and no divider after the last row.
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(activity)
                .horSize((int) DensityUtil.dpToPx(activity, 15d))
                .verSize((int) DensityUtil.dpToPx(activity, 15d))
                .isExistHead(false)
                .showHeadDivider(false)
                .showLastDivider(false)
                .build());
        recyclerView.setAdapter(adapter);
    }
}
