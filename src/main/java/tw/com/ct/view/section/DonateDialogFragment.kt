/*
 * Shows a titleless dialog that lists donation items in a two-column grid. Tapping an item
 * highlights it alone in red, and the send button shows a toast. onCreateDialog builds the dialog,
 * takes the item list from the saved bundle when one is present, then wires the buttons through
 * init and the grid through initAdapter. The selected position lives in clicked, which the
 * adapter's binding and its click handler share and which is reset when the dialog is dismissed.
 * onSaveInstanceState writes the list under the same key that onCreateDialog reads.
 */
package tw.com.ct.view.section

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import tw.com.melmerio.anr.R
import tw.com.ct.data.DonateVO
import tw.com.ct.util.DensityUtil
import tw.com.ct.util.GridItemDecoration

class DonateDialogFragmentKt(
    // defaults for all: a no-argument constructor for the system, which makes the dialog anew
    // after a rotation or process restore
    private var arrayList: ArrayList<DonateVO>? = null,
    activity: Activity? = null
) : DialogFragment() {
    // Own getter name avoids clashing with Fragment.getActivity(); the hosting activity when made anew
    @get:JvmName("getActivity_2") val activity: Activity by lazy { activity ?: requireActivity() }
    /**
     * -1 means no selection: it equals no layoutPosition, so every cell draws with the gray
     * border.
     */
    private var clicked = -1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // made anew by the system: the list saved in onSaveInstanceState
            arrayList = savedInstanceState.getSerializable("donate_list") as ArrayList<DonateVO>?
        }
        // Uses the lazy activity, so one passed to the constructor is used ahead of
        // requireActivity().
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = activity.layoutInflater.inflate(R.layout.dialog_donate, null)
        dialog.setContentView(view)
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.background_light)
        init(view, dialog)
        initAdapter(view,arrayList)
        dialog.setOnDismissListener {
            // A later showing of this same instance then starts with no cell highlighted.
            clicked = -1
        }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreateDialog, or the list comes back null after a
        // restore.
        outState.putSerializable("donate_list", arrayList)
    }

    private fun init(view: View, dialog: Dialog) {
        view.findViewById<TextView>(R.id.cancel_donate).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<ImageView>(R.id.close_donate_dialog).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.send_donate).setOnClickListener {
            Toast.makeText(activity, "斗內已送出", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initAdapter(view: View, arrayList: ArrayList<DonateVO>?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_donate)
        val adapter = object : BaseQuickAdapter<DonateVO, BaseViewHolder>(R.layout.item_donate) {
            override fun convert(helper: BaseViewHolder, item: DonateVO) {
                val ct = helper.getView<ConstraintLayout>(R.id.item_donate_ct)
                // For example, after position 1 is tapped, position 1 binds solid_red and
                // positions 0 and 2 bind border_gray.
                ct.setBackgroundResource(if (clicked == helper.layoutPosition) R.drawable.solid_red else R.drawable.border_gray)
                helper.getView<TextView>(R.id.item_name).text = item.itemName
                helper.getView<TextView>(R.id.item_price).text = item.itemPrice
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            clicked = position
            // Rebinds every cell, so the cell that was red before is redrawn gray and only the new
            // position stays red.
            adapter.notifyDataSetChanged()
        }
        adapter.setNewInstance(arrayList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        // Adds 15 dp gaps both ways, converted to pixels for the screen density, with no header
        // and no divider after the last row.
        recyclerView.addItemDecoration(
            GridItemDecoration.Builder(activity)
                .horSize(DensityUtil.dpToPx(activity, 15.0))
                .verSize(DensityUtil.dpToPx(activity, 15.0))
                .isExistHead(false)
                .showHeadDivider(false)
                .showLastDivider(false)
                .build()
        )
    }


}
