package com.selnelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.blog.www.guideview.MutiComponent;
import com.selnelor.R;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.FunctionEntity;
import com.selnelor.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FunctionAdapter";
    private String[] names;
    private int[] icons = {R.drawable.icon_gift, R.drawable.icon_message, R.drawable.icon_appraise};
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<FunctionEntity> functions = new ArrayList<>();

    private static final int COMMON = 0;
    private static final int SPECIAL = 1;

    public FunctionAdapter(Context context) {
        mContext = context;
        names = mContext.getResources().getStringArray(R.array.function_name);
        for (int i = 0; i < icons.length; i++) {
            functions.add(new FunctionEntity(i, names[i], icons[i]));
        }
    }

    public void setList() {
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == COMMON) {
            return new CommonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_function_home, parent, false));
        } else {
            return new SpecialViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_function_home_special, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            FunctionEntity function = functions.get(position);
            SpecialViewHolder specialViewHolder = (SpecialViewHolder) holder;
            int count = function.count;
            if (count > 0) {
                specialViewHolder.tvCount.setVisibility(View.VISIBLE);
                specialViewHolder.tvCount.setText(count < 100 ? String.valueOf(count) : "99+");
            } else {
                specialViewHolder.tvCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FunctionEntity function = functions.get(position);
        if (getItemViewType(position) == COMMON) {
            final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
            commonViewHolder.tvFunction.setText(function.name);
            commonViewHolder.tvFunction.setCompoundDrawablesWithIntrinsicBounds(0, function.icon, 0, 0);
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView(commonViewHolder.tvFunction, function);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, function);
                }
            }
        });
    }

    public void showGuideView(View view, FunctionEntity functionEntity) {
        if (!PrefManager.getInstance(UIUtils.getContext()).getPartnerGuide()) {
            if (functionEntity.type == 3) {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(view)
                        .setHighTargetGraphStyle(1)
                        .setAlpha(150)
                        .setHighTargetCorner(20)
                        .setHighTargetPadding(10)
                        .setOverlayTarget(false)
                        .setOutsideTouchable(false);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        PrefManager.getInstance(UIUtils.getContext()).savePartnerGuide(true);
                    }

                    @Override
                    public void onDismiss() {
                        PrefManager.getInstance(UIUtils.getContext()).savePartnerGuide(true);
                    }
                });
                builder.addComponent(new MutiComponent());
                Guide guide = builder.createGuide();
                guide.setShouldCheckLocInWindow(true);
                guide.show((Activity) mContext);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return functions.get(position).type == 1 ? SPECIAL : COMMON;
    }

    @Override
    public int getItemCount() {
        return functions == null ? 0 : functions.size();
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        TextView tvFunction;

        public CommonViewHolder(View view) {
            super(view);
            tvFunction = (TextView) view.findViewById(R.id.tv_function_home);
        }
    }

    public class SpecialViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;
        TextView tvCount;

        public SpecialViewHolder(View view) {
            super(view);
            tvMessage = (TextView) view.findViewById(R.id.tv_message_center);
            tvCount = (TextView) view.findViewById(R.id.tv_unread_message_count);
        }
    }

    public void updateMessage(int count) {
        int position = getPosition(1);
        if (position == -1) {
            return;
        }
        functions.get(position).count = count;
        notifyItemChanged(position, "item_refresh");
    }

    public int getPosition(int type) {
        int position = -1;
        for (int index = 0; index < functions.size(); index++) {
            if (type == functions.get(index).type) {
                position = index;
                break;
            }
        }

        return position;
    }

    public void checkEntry(int type, boolean show) {
        int position = getPosition(type);
        if (show) {
            if (position == -1) {
                functions.add(functions.size(), new FunctionEntity(type, "合伙人", R.drawable.icon_profit));
                notifyItemInserted(functions.size() - 1);
            }
        } else {
            if (position != -1) {
                functions.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public void addOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FunctionEntity functionEntity);
    }

}
