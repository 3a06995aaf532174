/*
 * Lists face analysis reports in a RecyclerView and lets the user open or delete one. Tapping a
 * row passes the position and item to the registered OnItemClickListener. A long press on the row,
 * or a tap on the delete icon, stores the item in deleteItem and opens a confirmation dialog with
 * this adapter as its callback. onSure then posts a delete request on a background thread. If the
 * reply has code "200", it removes the item from the shared list and refreshes. Because deleteItem
 * is a single field, the dialog acts on whichever item was picked last.
 */
package com.selnelor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.entity.AIFaceItem;
import com.selnelor.entity.request.DeleteAIFaceItem;
import com.selnelor.utils.StringUtils2;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AIFaceRecordAdapter extends RecyclerView.Adapter<AIFaceRecordAdapter.RecordViewHolder > implements View.OnClickListener, BaseDialog.DialogClick {
    private static final String TAG = "OrderRecordAdapter";
    private Context mContext;

    /**
     * Held by reference, so the removal in onSure also changes the list the caller passed in.
     */
    private ArrayList<AIFaceItem> mOrderList;
    private String[] mStates;
    private String[] mColors;
    private SimpleDateFormat dateFormat;
    private int colorDelete;
    /**
     * Set by the long-press and delete-icon handlers and read by onSure. It is never cleared, so
     * it keeps pointing at the last item picked.
     */
    private AIFaceItem deleteItem;
    /**
     * Stays -1 until a row is tapped, then holds the position of the last tapped row.
     */
    private int clickPos = -1;

    @SuppressLint("SimpleDateFormat")
    public AIFaceRecordAdapter(Context context, ArrayList<AIFaceItem> list) {
        mContext = context;
        mOrderList = list;
        mStates = context.getResources().getStringArray(R.array.order_state);
        mColors = context.getResources().getStringArray(R.array.order_state_color);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        colorDelete = Color.RED;
    }

    public void setList(ArrayList<AIFaceItem> list) {
        mOrderList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(View.inflate(mContext, R.layout.item_ai_face_record_2, null));
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        final AIFaceItem entity = mOrderList.get(position);

        // A null entry returns early, leaving the holder showing whatever it was last bound to.
        if (entity == null){
            return;
        }

        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, so it reflects the list as it was when
                // the row was bound.
                clickPos = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, entity);
                }
            }
        });

        holder.body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                deleteItem = entity;
                BaseDialog.showDialog(mContext,"提示","确定删除该报告？","删除","取消",AIFaceRecordAdapter.this);
                return true;
            }
        });

        Glide.with(mContext)
                .load(UrlUtils.getImageUrl(entity.getFilename()))
                .centerCrop()
                .placeholder(R.drawable.project_placeholder)
                .error(R.drawable.project_placeholder)
                .into(holder.ivImg);
        // A projects string of up to 10 characters is shown as is. A null or longer value shows
        // the fixed all-items label instead; for example, an 11-character string shows "全项检测".
        if(entity.getProjects() != null && entity.getProjects().length() <=10) {
            holder.zongfen.setText(entity.getProjects());
        }else {
            holder.zongfen.setText("全项检测");
        }

        // The result text is used if either the appearance score or the skin age is empty or "0".
        // Both scores are shown only when both are present and non-zero. Both branches make desc
        // visible.
        if (!StringUtils2.isNotEmpty(entity.getAppearanceScore()) || "0".equals(entity.getAppearanceScore())
                || !StringUtils2.isNotEmpty(entity.getSkinAge()) || "0".equals(entity.getSkinAge()))  {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText("结果：" + entity.getResult());
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(String.format("颜值：%s    肌肤年龄：%s",entity.getAppearanceScore(),entity.getSkinAge()));
        }

        holder.time.setText(dateFormat.format(new Date(entity.getTanalysisDate())));
        if (entity.getSystemType()==2){//等于2的时候是个人测肤
            holder.store.setText("个人测肤报告");
        }else {
            // Any system type other than 2 is labelled a store report, with the store name
            // appended only when it is non-empty.
            holder.store.setText(StringUtils2.isNotEmpty(entity.getStoreName()) ? "门店测肤报告："+entity.getStoreName() : "门店测肤报告");
        }

        holder.delete.setColorFilter(colorDelete);
        // The item is stored as the tag so the shared onClick below can tell which row's delete
        // icon was tapped.
        holder.delete.setTag(entity);
        holder.delete.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // The delete-icon path takes the item from the view tag, while the long-press path takes
        // it straight from the bound entity.
        deleteItem = (AIFaceItem) view.getTag();
        BaseDialog.showDialog(mContext,"提示","确定删除该报告？","删除","取消",AIFaceRecordAdapter.this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSure() {
        if (deleteItem!=null){
            // Copied into a final local so the background task deletes this item even if
            // deleteItem is replaced before the task finishes.
            final AIFaceItem item = deleteItem;
            // Runs on the thread-pool executor, so it can run alongside other AsyncTasks instead
            // of queuing behind them on the default serial executor.
            new AsyncTask<Void,Void,String>(){
                @Override
                protected String doInBackground(Void... params) {
                    // The request carries both the analysis uuid and id, is serialized with Gson
                    // and posted synchronously on the worker thread. An IOException leaves the
                    // result null.
                    DeleteAIFaceItem deleteAIFaceItem = new DeleteAIFaceItem(mContext);
                    deleteAIFaceItem.setTanalysisUuid(item.getTanalysisUuid());
                    deleteAIFaceItem.setTanalysisId(item.getId());
                    String json = new Gson().toJson(deleteAIFaceItem);
                    String result = null;
                    try {
                        result = BaseNetwork.syncPost(UrlUtils.getAIFaceDeleteUrl(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String s) {
                    // A null or empty reply, or one that fails to parse as JSON, falls through to
                    // the network-failure toast. Any reply that parses shows its own msg and
                    // returns.
                    if(StringUtils2.isNotEmpty(s)){
                        try {
                            JSONObject object = new JSONObject(s);
                            if("200".equals(object.getString("code"))){
                                BaseToast.showToast(object.getString("msg"));
                                // The item is looked up again instead of reusing a stored
                                // position, since the list may have changed while the request ran.
                                // If it is no longer present, nothing is removed.
                                int pos = mOrderList.indexOf(item);
                                if (pos >=0){
                                    mOrderList.remove(pos);
                                    notifyDataSetChanged();
                                }
                            }else {
                                BaseToast.showToast(object.getString("msg"));
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    BaseToast.showToast("删除失败，请检查网络");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int pos, AIFaceItem order);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void addOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ImageView ivImg;
        TextView zongfen;
        TextView desc;
        TextView time;
        TextView store;
        ImageView delete;
        View body;

        public RecordViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            ivImg = (ImageView) itemView.findViewById(R.id.icon);
            zongfen = (TextView) itemView.findViewById(R.id.zongfen);
            desc = (TextView) itemView.findViewById(R.id.desc);
            time = (TextView) itemView.findViewById(R.id.time);
            store = (TextView) itemView.findViewById(R.id.store);
            delete = (ImageView) itemView.findViewById(R.id.delete);
            body = itemView.findViewById(R.id.body);
        }
    }
}
