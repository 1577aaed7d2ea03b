/*
 * Fills a RecyclerView with a fixed list of settings rows and handles taps on them. The
 * constructor replaces the shared static ItemName array with localized titles taken from the
 * Issue2 screen, and that array sets both the row count and each row's title. Row 0 is the only
 * row that shows an action button, and it is wired to CleanCacheListener. Every row's main layout
 * is tagged with its position, and the tap handler uses that tag to open the usage intro, the
 * event page or the about page. The event and about pages need a network connection, and a
 * close-only failure dialog is shown when there is none.
 */
package tw.com.ct.view.issue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.comp.EventDialog;
import tw.com.ct.manager.CleanCacheListener;
import tw.com.ct.view.use_help.IntroDialog;

public class SettingAdapter extends RecyclerView.Adapter {

    /**
     * Static default titles. The constructor overwrites this array, and because it is static, the
     * new array is seen by every adapter instance and by getItemCount.
     */
    public static String[] ItemName = {"清除快取", "使用說明", "參加活動", "關於我們"};
    private Issue2 mIssue2;

    public SettingAdapter(Issue2 issue2) {
        mIssue2 = issue2;
        String cleanCache = issue2.getString(R.string.title_delete_cache);
        String useIns = mIssue2.getString(R.string.title_use_instructions);
        String campaign = mIssue2.getString(R.string.title_campaign);
        String about = mIssue2.getString(R.string.title_abous_us);
        String contactus = mIssue2.getString(R.string.title_contact_us);

        // The order here fixes the positions that onBindViewHolder and the click handler branch
        // on: 0 is cache clearing, 1 is instructions, 2 is the campaign and 3 is about.
        ItemName = new String[]{
                cleanCache,
                useIns,
                campaign,
                about
        };
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        //LayoutInflater类是用来实例xml布局中的View对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, parent, false);
        // The holder looks up the row's child views once, so rebinding a recycled row needs no
        // further findViewById calls.
        SettingItemViewHolder viewHolder = new SettingItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SettingItemViewHolder
        // instances.
        SettingItemViewHolder holder = (SettingItemViewHolder) viewHolder;

        // Only row 0 gets the cache-clear button and listener. The else branch must hide the
        // button and clear its text because holders are recycled: a holder last bound to row 0
        // could otherwise show the button on another row.
        if (position == 0) {
            holder.mSwitch.setVisibility(View.GONE);
            holder.ActionButton.setVisibility(View.VISIBLE);
            String clean = mIssue2.getString(R.string.title_delete_action);
            holder.ActionButton.setText(clean);
            holder.ActionButton.setOnClickListener(new CleanCacheListener(mIssue2));
        } else {
            holder.mSwitch.setVisibility(View.GONE);
            holder.ActionButton.setVisibility(View.GONE);
            holder.ActionButton.setText("");
        }

        holder.ItemTittle.setText(ItemName[position]);
        // The position is stored as the tag so the shared click logic can read it back from the
        // clicked view. A new listener is attached on every bind.
        holder.MainLayout.setTag(position);
        holder.MainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The builder is made on every tap but is used only by the two connection-failure
                // branches.
                AlertDialog.Builder alertDialogbuiler = new AlertDialog.Builder(view.getContext());

                if ((int) view.getTag() == 1) {
                    IntroDialog introDialog = new IntroDialog(view.getContext());
                    introDialog.show();
                } else if ((int) view.getTag() == 2) {
                    String flag = MyApp.getStrSetting("Event Status", "");
                    String EventLink = MyApp.getStrSetting("EventLink", "");
                    // A missing link reads back as the default "", and that shows the no-event
                    // info dialog instead of the event page.
                    if (!TextUtils.isEmpty(EventLink)) {
                        if (MyApp.isNetworkAvailable()) {
                            // The device's ANDROID_ID is appended as a UUID query parameter. For
                            // example, a stored link L becomes L?UUID= followed by that id.
                            String uuid = Settings.Secure.getString(view.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                            String eventURL = EventLink + "?UUID=" + uuid;
                            Log.v("eventURL", (eventURL + ""));
                            EventDialog eventDialog = new EventDialog(view.getContext(), eventURL);
                            eventDialog.show();
                        } else {
                            String fail_title = mIssue2.getString(R.string.title_connect_fail);
                            String fail_msg = mIssue2.getString(R.string.msg_connect_fail);
                            String close_btn = mIssue2.getString(R.string.btn_close_txt);
                            // setCancelable(false) means back or an outside tap will not close the
                            // dialog, so only the close button dismisses it.
                            alertDialogbuiler
                                    .setTitle(fail_title)
                                    .setCancelable(false)
                                    .setMessage(fail_msg)
                                    .setPositiveButton(close_btn,

                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }
                    } else {
                        String title = mIssue2.getString(R.string.title_no_event);
                        String msg = mIssue2.getString(R.string.msg_no_event);
                        AlertDialog alertDialog = DialogFactory.popInfoDialog(mIssue2, title, msg);
                        alertDialog.show();
                    }
                } else if ((int) view.getTag() == 3) {
                    // The about page is opened in an EventDialog only when the network is
                    // available. Otherwise the same close-only failure dialog as row 2 is shown.
                    if (MyApp.isNetworkAvailable()) {
                        String eventURL = "http://api.publisher.example/Event/Event/about.html";
                        EventDialog eventDialog = new EventDialog(view.getContext(), eventURL);
                        eventDialog.show();
                    } else {
                        String fail_title = mIssue2.getString(R.string.title_connect_fail);
                        String fail_msg = mIssue2.getString(R.string.msg_connect_fail);
                        String close_btn = mIssue2.getString(R.string.btn_close_txt);
                        alertDialogbuiler
                                .setTitle(fail_title)
                                .setCancelable(false)
                                .setMessage(fail_msg)
                                .setPositiveButton(close_btn,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                    }

                } else if ((int) view.getTag() == 4) {

                    String title = mIssue2.getString(R.string.title_contact_us);
                    String[] contact_info = new String[2];
                    // Each contact line is its title string followed directly by its value string,
                    // with no separator added here.
                    contact_info[0] = mIssue2.getString(R.string.contact_email_title) + mIssue2.getString(R.string.contact_email);
                    contact_info[1] = mIssue2.getString(R.string.contact_phone_title) + mIssue2.getString(R.string.contact_phone);

                    AlertDialog alertDialog = DialogFactory.popContactDialog(mIssue2, title, contact_info);
                    alertDialog.show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the static ItemName array, so it reflects whichever array the most
        // recent constructor call installed.
        return ItemName.length;
    }


    //自定义一个ViewHolder，继承自RecyclerView的ViewHolder，并用成员变量保存子项布局中布局的每个View
    private class SettingItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * This view is hidden for every row in onBindViewHolder.
         */
        private CheckBox mSwitch;
        private TextView ItemTittle;
        private Button ActionButton;
        /**
         * This is the tappable row container that carries the position tag and the click listener.
         */
        private View MainLayout;


        private SettingItemViewHolder(View itemView) {
            super(itemView);
            MainLayout = itemView.findViewById(R.id.main_layout);
            ItemTittle = itemView.findViewById(R.id.item_tittle);
            ActionButton = itemView.findViewById(R.id.action_btn);
            mSwitch = itemView.findViewById(R.id.switch1);

        }


    }

}
