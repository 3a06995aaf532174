/*
 * Shows push messages as swipeable list rows, each with a delete button. generateView inflates a
 * row and stores its child views in a ViewHolder tag, and fillValues then binds one message to it:
 * title, text, formatted receive time, an unread marker and an icon picked by message type. The
 * delete button carries its row position as a tag, and clicking it removes the message from the
 * list the adapter shares with its caller. It then deletes the message's database records for the
 * phone saved in preferences, refreshes the list and calls the delete listener. Both listener
 * setters should be called before rows are inflated.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.view.swipe.SwipeLayout;
import com.selnelor.ui.view.swipe.adapters.BaseSwipeAdapter;
import com.selnelor.utils.TimeUtils;

import java.util.List;

/**
 * The adapter is its own click listener, so every row's delete button routes to onClick.
 */
public class MessageListAdapter extends BaseSwipeAdapter implements View.OnClickListener
{
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The caller's list is kept by reference, not copied, so removals in delete also change the
     * caller's list.
     */
    private List<PushMessage> mMessages;
    private IDeleteListener mDeleteListener;
    /**
     * This is attached only in generateView, so a listener set after rows have been inflated never
     * reaches those rows.
     */
    private SwipeLayout.SwipeListener mSwipeListener;

    public MessageListAdapter(Context ctx, List<PushMessage> msgs)
    {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mMessages = msgs;
    }

    public void setDeleteListener(IDeleteListener deleteListener)
    {
        mDeleteListener = deleteListener;
    }

    public void setSwipeListener(SwipeLayout.SwipeListener swipeListener)
    {
        mSwipeListener = swipeListener;
    }


    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so a row's id changes after any row above it is deleted.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position)
    {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent)
    {
        // A new row is built each call, and attachToRoot is false because the list adds the row to
        // its parent itself.
        View convertView = mInflater.inflate(R.layout.message_item, parent, false);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        if (mSwipeListener != null)
        {
            swipeLayout.addSwipeListener(mSwipeListener);
        }
        ViewHolder holder = new ViewHolder();
        holder.stateImage = (ImageView) convertView.findViewById(R.id.msg_logo_img);
        holder.newImage = (ImageView) convertView.findViewById(R.id.msg_new_icon);
        holder.timeText = (TextView) convertView.findViewById(R.id.msg_time_text);
        holder.titleText = (TextView) convertView.findViewById(R.id.msg_title_text);
        holder.contentText = (TextView) convertView.findViewById(R.id.msg_content_text);
        holder.deleteBtn = convertView.findViewById(R.id.message_delete_btn);
        // The holder is stored as the tag so that fillValues can reach the child views without
        // looking them up again.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView)
    {
        // Relies on the ViewHolder tag set in generateView.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PushMessage entity = (PushMessage) getItem(position);
        holder.titleText.setText(entity.getTitle());
        holder.contentText.setText(entity.getText());
        holder.timeText.setText(TimeUtils.getTime(entity.getReceiveTime()));

        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not move
        // when a message is read.
        if (entity.isRead())
        {
            holder.newImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.newImage.setVisibility(View.VISIBLE);
        }

        // The position is set again on every fill, so a recycled row's button always carries its
        // current position for delete to read.
        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(this);
        // Several types share the notice icon, and any type not listed also falls back to it.
        switch (entity.getMessageType())
        {
            case CUSTOMERADDBYSTORE:
                holder.stateImage.setImageResource(R.drawable.message_notice);
                break;
            case CUSTOMERMOBILECHANGED_NOSTORE:
                holder.stateImage.setImageResource(R.drawable.message_notice);
                break;
            case CUSTOMERMOBILECHANGED_HASSTORE:
                holder.stateImage.setImageResource(R.drawable.message_notice);
                break;
            case ORDERMESSAGE:
                holder.stateImage.setImageResource(R.drawable.message_order);
                break;
            case PRIVATESCHEME_HASNEWMSG:
                holder.stateImage.setImageResource(R.drawable.message_scheme);
                break;
            case ACTIVITY_HASNEWMSG:
                holder.stateImage.setImageResource(R.drawable.message_activity);
                break;
            case NURSE_WORK_SHEET_MESSAGE:
                holder.stateImage.setImageResource(R.drawable.message_nurse);
                break;
            case REPLY_RECOMMEND_MESSAGE:
                holder.stateImage.setImageResource(R.drawable.message_notice);
                break;
            case CASH_BILL_MESSAGE:
                holder.stateImage.setImageResource(R.drawable.message_bill);
                break;
            default:
                holder.stateImage.setImageResource(R.drawable.message_notice);
                break;
        }
    }

    class ViewHolder
    {
        ImageView newImage;
        ImageView stateImage;

        TextView titleText;
        TextView contentText;
        TextView timeText;
        View deleteBtn;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the delete button's id is acted on, and other clicks are ignored.
            case R.id.message_delete_btn:
                delete(v);
                break;

            default:
                break;
        }

    }

    private void delete(View v)
    {
        // Reads back the Integer that fillValues stored, unboxed to an int.
        int pos = (int) v.getTag();
        // The swiped-open row is closed while pos still names it, before its message is removed
        // and the rows below shift up.
        if (isOpen(pos))
        {
            closeItem(pos);
        }
        // The message leaves the in-memory list before any database work, so it is gone from the
        // screen even if the steps below throw.
        PushMessage msg = mMessages.remove(pos);
        try
        {
            // The stored phone scopes every delete below to the current user's records.
            String phone = PrefManager.getInstance(mContext.getApplicationContext()).getPhone();
            DBManager dbManager = DBManager.getInstance(mContext.getApplicationContext());
            // Deletes the record tied to the message type first; types with no case, such as
            // CUSTOMERADDBYSTORE, skip this step, and the message row itself is deleted for every
            // type.
            switch (msg.getMessageType())
            {
                case ORDERMESSAGE:
                    dbManager.deleteOrder(phone, msg.getId());
                    break;
                case PRIVATESCHEME_HASNEWMSG:
                    dbManager.deleteSchemeNotCollected(phone, msg.getId());
                    break;
                case ACTIVITY_HASNEWMSG:
                    dbManager.deleteActivityNotCollected(phone, msg.getId());
                    break;
                case NURSE_WORK_SHEET_MESSAGE:
                    dbManager.deleteExpense(phone, msg.getId());
                    break;
                case REPLY_RECOMMEND_MESSAGE:
                    dbManager.deleteRecommend(phone, msg.getId());
                    break;
                case CASH_BILL_MESSAGE:
                    dbManager.deleteBill(phone, msg.getId());
                default:
                    break;
            }
            dbManager.deleteMessage(msg, phone);
        }
        catch (Exception e)
        {
            // The exception is only printed, so the refresh and the listener below still run after
            // a database failure.
            e.printStackTrace();
        }
        // Rebinds the rows so that each delete button gets its shifted position.
        notifyDataSetChanged();

        if (mDeleteListener != null)
        {
            // Called after every delete, whether or not the database steps succeeded.
            mDeleteListener.onDelete();
        }
    }

    public interface IDeleteListener
    {
        public void onDelete();
    }
}
