/*
 * Feeds a list view of push messages, one row per PushListModel showing icon, title, sent date and
 * sent time. Read state is a list of uids kept as one setting string joined by "/". The
 * constructor loads it into savedUidStrAry, and each row colours its title by whether its uid is
 * there. A row click writes its uid back, then opens PushPagerActivity. The JSON string is not
 * parsed here: it is kept and handed to the pager on click, with the clicked position.
 */
package tw.com.ct.view.push_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.PushListModel;

public class PushListAdapter extends BaseAdapter{

    private final static String TAG = PushListAdapter.class.getSimpleName();
    private final static boolean DEBUG = true;

    private List<PushListModel> list_Data;
    private Context mContext;

    private PushListActivity mParentActivity;

    /**
     * Saved uids in stored order; null slots, and slots holding the text "null", count as free and
     * are reused first on click.
     */
    private String[] savedUidStrAry;
    private String mSperator = "/";

    private String mStrJsAryResult;
    /**
     * Sizes the uid array to the list, then fills it from the saved setting. With 5 rows and a
     * saved "a/b" it becomes a, b, null, null, null. With 5 rows and six saved uids it is replaced
     * by an array of all six, so no saved uid is dropped.
     */
    public PushListAdapter(Context ctx, PushListActivity parentActivity, List<PushListModel> list, String strJsAryResult) {
        this.mContext = ctx;
        this.mStrJsAryResult = strJsAryResult;
        this.list_Data = list;
        this.mParentActivity = parentActivity;
        this.savedUidStrAry = new String[list.size()];
        String SavedUidStr = MyApp.getStrSetting(MyApp.PUSH_UID_LIST, null);
        if(SavedUidStr != null){
            String[] tmpAry = SavedUidStr.split(mSperator);
            if(tmpAry.length >= savedUidStrAry.length) {
                savedUidStrAry = new String[tmpAry.length];
                for(int i = 0; i < savedUidStrAry.length; i++){
                    savedUidStrAry[i] = tmpAry[i];
                }
                return;
            }
            else {
                for (int i = 0; i < tmpAry.length; i++) {
                    savedUidStrAry[i] = tmpAry[i];
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list_Data.size();
    }

    @Override
    public PushListModel getItem(int position) {
        if (list_Data != null) {
            return list_Data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Reports not empty when the list is null, so only a real zero-length list counts as
        // empty.
        return list_Data != null && list_Data.size()==0;
    }
    
    /**
     * Replaces the rows and the JSON handed to the pager, then redraws; the row click also calls
     * it with the current data just to repaint titles in their new colour.
     */
    public void swapData(List<PushListModel> list, String strJsAryResult) {
        list_Data = list;
        mStrJsAryResult = strJsAryResult;
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int selPosition, View convertView, final ViewGroup parent) {
        final PushListModel item = this.getItem(selPosition);

        return this.getItemView(item, convertView, parent, selPosition);
    }

    public View getItemView(final PushListModel item, View convertView, final ViewGroup parent, final int selPosition){

        // Cached row views, stored as the row view's tag so a recycled view skips the findViewById
        // lookups.
        class Holder {
            RelativeLayout layout_PushItem;
            SimpleDraweeView draweeView_PushIcon;
            TextView tv_PushIitle;
            TextView tv_PushDate;
            TextView tv_PushTime;
        }

        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_push_list, parent, false);
            holder = new Holder();
            holder.layout_PushItem = convertView.findViewById(R.id.layout_push_item);
            holder.draweeView_PushIcon = convertView.findViewById(R.id.img_push_icon);
            holder.tv_PushIitle = convertView.findViewById(R.id.tv_push_title);
            holder.tv_PushDate = convertView.findViewById(R.id.tv_push_date);
            holder.tv_PushTime = convertView.findViewById(R.id.tv_push_time);
            convertView.setTag(holder);

        } else {
            holder = (Holder)convertView.getTag();
        }

        if(item.getSourceImg() != null && !"".equals(item.getSourceImg())){
            String imgUrl = item.getSourceImg();
            if(!"".equals(imgUrl) && imgUrl != null){
                holder.draweeView_PushIcon.setImageURI(imgUrl);
            }
        }

        holder.tv_PushIitle.setText(item.getTitle());
        // A sent time that fails to parse falls back to the current time, so the row then shows
        // the present date and time rather than blank text.
        Calendar time = StringParseCalendar(item.getSentTime());
        String date = DateCalendarParseString(time);
        String hm = TimeCalendarParseString(time);
        holder.tv_PushDate.setText(date);
        holder.tv_PushTime.setText(hm);

        String UID = item.getUid();
        // Each non-matching slot resets the default colour, and a match sets the checked colour
        // and stops. The title therefore ends checked only when some slot equals the uid, and an
        // empty array gives the default.
        if(savedUidStrAry.length > 0){
            for(int i = 0; i < savedUidStrAry.length; i++){
                String tmpStr = savedUidStrAry[i];
                if(tmpStr != null && !"null".equals(tmpStr)){
                    if(tmpStr.equals(UID)){
                        holder.tv_PushIitle.setTextColor(ContextCompat.getColor(mContext, R.color.push_title_checked));
                        break;
                    }else{
                        holder.tv_PushIitle.setTextColor(ContextCompat.getColor(mContext, R.color.push_title_default));
                    }
                }else{
                    holder.tv_PushIitle.setTextColor(ContextCompat.getColor(mContext, R.color.push_title_default));
                }
            }
        }else{
            holder.tv_PushIitle.setTextColor(ContextCompat.getColor(mContext, R.color.push_title_default));
        }

        holder.layout_PushItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.equals(holder.layout_PushItem)){
                    boolean isFound = false;
                    boolean isAdded = false;

                    String tmpUid = item.getUid();
                    // Walks slots in order and stops at the first that either equals the uid
                    // (already read) or is free, which the uid then fills; with slots a, null and
                    // uid b, b is written into slot 1.
                    for(int i = 0; i < savedUidStrAry.length; i++){
                        String tmpStr = savedUidStrAry[i];
                        if(tmpUid.equals(tmpStr)){
                            isFound = true;
                            break;
                        }else if(tmpStr == null || "null".equals(tmpStr)){
                            // reuse the first empty slot
                            savedUidStrAry[i] = tmpUid;
                            isAdded = true;
                            break;
                        }
                    }

                    String saveStr = null;
                    if(isFound || isAdded){
                        saveStr = MyApp.JoinString(savedUidStrAry, mSperator);
                    }else{
                        // no free slot: append the uid at the end
                        String[] newAry = new String[savedUidStrAry.length + 1];
                        // Copies every slot and puts the uid in the one extra last place; only the
                        // joined string is saved, while savedUidStrAry keeps its old length.
                        for(int i = 0; i < newAry.length; i++){
                            if(i == savedUidStrAry.length){
                                newAry[i] = tmpUid;
                            }else{
                                newAry[i] = savedUidStrAry[i];
                            }
                        }
                        saveStr = MyApp.JoinString(newAry, mSperator);
                    }
                    // Everything after this runs only if the setting was written, so a failed save
                    // leaves the screen as it is.
                    boolean isSave = MyApp.saveSetting(MyApp.PUSH_UID_LIST, saveStr);
                    if(isSave) {
                        mParentActivity.setSelPos(selPosition);
                        swapData(list_Data, mStrJsAryResult);
                        // The adapter's context must be an Activity here, as it is cast and
                        // finished once the pager is started.
                        Activity fromAct = (Activity) mContext;
                        Intent iPagerList = new Intent(mContext, PushPagerActivity.class);
                        // The position goes as a string extra under "selPos" and the JSON array
                        // under "strJsAry"; CLEAR_TOP brings a pager already in this task to the
                        // front, dropping screens above it, instead of adding another.
                        iPagerList.putExtra("selPos", String.valueOf(selPosition));
                        iPagerList.putExtra("strJsAry", mStrJsAryResult);
                        iPagerList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(iPagerList);
                        fromAct.finish();
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Parses text in "yyyy-MM-dd HH:mm:ss" form in the default time zone; on a ParseException the
     * stack trace is printed and the calendar still holds the moment of the call.
     */
    public static Calendar StringParseCalendar(String Timestr){
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat spf =new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=spf.parse(Timestr);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Both formatters render the calendar's instant as default-zone text, the date as yyyy-MM-dd
     * and the time as 24-hour HH:mm.
     */
    public static String DateCalendarParseString(Calendar calendar){
       return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String TimeCalendarParseString(Calendar calendar){
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }

}
