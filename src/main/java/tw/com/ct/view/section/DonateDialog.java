/*
 * Shows a full-width bottom dialog with a two-column grid of donation items, keeps one item
 * selected, and on the next-step tap passes that item's billing ID, price and currency to a send
 * listener. The content adapter's bind step does two jobs: it highlights the selected cell and
 * copies that row's purchase data into the dialog's fields. A separate builder sets up a
 * three-column target grid in which several targets can be toggled on and off.
 */
package tw.com.ct.view.section;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.DonateTargetVO;
import tw.com.ct.data.DonateVO;
import tw.com.ct.util.DensityUtil;
import tw.com.ct.util.GridItemDecoration;

public class DonateDialog extends Dialog {

    /**
     * Set only while the row at position clicked is being bound, so they keep their empty or zero
     * defaults until that row has been drawn at least once.
     */
    private String mProduct_ID = "";
    /**
     * Holds the value from DonateVO.getPriceAmountMicros for the selected row.
     */
    long price = 0;
    String currency = "";
    String comment;
    /**
     * Adapter position of the selected content item; starting at 0 makes the first item selected
     * before any tap.
     */
    int clicked = 0;
    /**
     * The Res lists are replaced with new empty lists each time their adapter is built.
     */
    ArrayList<DonateVO> arrayListContent,arrayListContentRes;
    ArrayList<DonateTargetVO> arrayListTarget,arrayListTargetRes;
    HashMap<String, String> donateRes;
    InAppPurchase inAppPurchase;
    InAppPurchase.SendListener sendListener;

    public DonateDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Sets no InAppPurchase or SendListener, only the two lists.
     */
    public DonateDialog(@NonNull Context context, ArrayList<DonateVO> arrayListContent, ArrayList<DonateTargetVO> arrayListTarget) {
        super(context);
        this.arrayListContent = arrayListContent;
        this.arrayListTarget = arrayListTarget;
    }

    public DonateDialog(@NonNull Context context, ArrayList<DonateVO> arrayListContent, InAppPurchase inAppPurchase, InAppPurchase.SendListener sendListener) {
        super(context);
        this.arrayListContent = arrayListContent;
        this.inAppPurchase = inAppPurchase;
        this.sendListener = sendListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Dialog must request window features before setContentView, so this call has to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottomsheet_layout);
        // Objects.requireNonNull throws if the dialog has no window; the following window calls
        // rely on that check.
        Objects.requireNonNull(getWindow()).setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Together with the transparent background and the animation style, this anchors the
        // layout's visible part to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        TextView tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        EditText et_comment = (EditText) findViewById(R.id.donate_message);
        initView(iv_close, tv_next_step,et_comment);
        initContentAdapter(arrayListContent,getContext());
    }

    private void initView(ImageView iv_close, TextView tv_next_step,EditText et_comment) {
        iv_close.setOnClickListener(v -> {
            dismiss();
        });
        tv_next_step.setOnClickListener(v -> {
            // Sends whatever the last bind of the clicked row stored in these fields.
            sendListener.send(mProduct_ID,price,currency);
        });
    }

    private void initTargetAdapter(ArrayList<DonateTargetVO> arrayList, Context context) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_donate_target);
        arrayListTargetRes = new ArrayList<>();
        BaseQuickAdapter<DonateTargetVO, BaseViewHolder> adapter = new BaseQuickAdapter<DonateTargetVO, BaseViewHolder>(R.layout.item_donate_target) {
            @Override
            protected void convert(BaseViewHolder helper, DonateTargetVO vo) {
                TextView target = helper.getView(R.id.target);
                target.setText(vo.getTarget());
                // Each selected target gets a red fill with white text, and each unselected one a
                // gray border with black text.
                if (vo.isSelected()) {
                    target.setBackgroundResource(R.drawable.solid_red);
                    target.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    target.setBackgroundResource(R.drawable.border_gray);
                    target.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DonateTargetVO vo = (DonateTargetVO) adapter.getData().get(position);
                // Flips the item's flag and mirrors the change in arrayListTargetRes. Tapping the
                // same target twice adds it and then removes it, leaving the list as it was.
                vo.setSelected(!vo.isSelected());
                if (arrayListTargetRes.contains(vo)) {
                    arrayListTargetRes.remove(vo);
                } else {
                    arrayListTargetRes.add(vo);
                }
                // Rebinds every row so the new colour of the toggled target shows.
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setNewInstance(arrayList);
        // Three columns with 10dp horizontal and vertical gaps and no head or trailing dividers.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(context)
                .horSize(DensityUtil.dpToPx(context, 10))
                .verSize(DensityUtil.dpToPx(context, 10))
                .isExistHead(false)
                .showHeadDivider(false)
                .showLastDivider(false)
                .build());
        recyclerView.setAdapter(adapter);
    }

    private void initContentAdapter(ArrayList<DonateVO> arrayList, Context context) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_donate_content);
        arrayListContentRes = new ArrayList<>();
        BaseQuickAdapter<DonateVO, BaseViewHolder> adapter = new BaseQuickAdapter<DonateVO, BaseViewHolder>(R.layout.item_donate) {
            @Override
            protected void convert(BaseViewHolder helper, DonateVO vo) {
                ConstraintLayout donate = helper.getView(R.id.item_donate_ct);
                TextView tvDonateMoney = helper.getView(R.id.item_name);
                TextView tvDonateContent = helper.getView(R.id.item_price);
                tvDonateMoney.setText(vo.getItemName());
                tvDonateContent.setText(vo.getItemPrice());
                // Compares the row's current layout position with clicked, so highlighting follows
                // the row's position in the grid, not a stored item.
                int pos = helper.getLayoutPosition();
                if (pos == clicked) {
                    donate.setBackgroundResource(R.drawable.border_red);
                } else {
                    donate.setBackgroundResource(R.drawable.border_gray);
                }

                // remember the selected product for the purchase
                if (clicked == pos) {
                    // MyApp.billingID is indexed by the same position as the content list, so both
                    // must be in the same order and billingID must have at least as many entries
                    // as the list has rows. Otherwise the lookup throws.
                    mProduct_ID = MyApp.billingID[pos];
                    price = vo.getPriceAmountMicros();
                    currency = vo.getCurrency();
                }
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Example: tapping the fourth cell sets clicked to 3. The rebind below then clears
                // the old highlight and has row 3 write billingID[3] and its own price and
                // currency into the fields.
                clicked = position;
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setNewInstance(arrayList);
        // Two columns with the same 10dp spacing as the target grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(context)
                .horSize(DensityUtil.dpToPx(context, 10))
                .verSize(DensityUtil.dpToPx(context, 10))
                .isExistHead(false)
                .showHeadDivider(false)
                .showLastDivider(false)
                .build());
        recyclerView.setAdapter(adapter);
    }

    private String joinWithComma(String[] myStrings) {
        StringBuilder builder = new StringBuilder();
        // Puts a comma before every element except the first, so {"a","b","c"} gives "a,b,c", one
        // element gives just that element, and an empty array gives an empty string.
        for (int i = 0; i < myStrings.length; ++i) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(myStrings[i]);
        }
        return builder.toString();
    }
}
