/*
 * Shows a list of projects, each with a logo, name, discount message and checkbox, and records the
 * checked state in a map keyed by project ID. setSelectedIds fills the map before display. Every
 * checkbox change writes into the map and tells the optional OnSelectChangedListener.
 * getSelectedMaps returns the live map, where an unchecked project can appear with the value
 * false.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProjectListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProjectEntity> mProjects;
    private LayoutInflater mInflater;
    /**
     * An ID that is missing means never checked; false means it was checked and then cleared.
     */
    private Map<Long, Boolean> mSelectedMaps;
    private OnSelectChangedListener mListener;
    
    public OrderProjectListAdapter(Context context, List<ProjectEntity> projects) {
        mContext = context;
        mProjects = projects;
        mInflater = LayoutInflater.from(context);
        mSelectedMaps = new HashMap<Long, Boolean>();
    }

    public Map<Long, Boolean> getSelectedMaps() {
        return mSelectedMaps;
    }
    
    public void setSelectChangedListener(OnSelectChangedListener listener) {
        this.mListener = listener;
    }
    
    /**
     * A null argument clears every selection. A non-null list only adds true entries, so earlier
     * selections stay. The adapter does not redraw here, so rows already on screen change only
     * when next bound.
     */
    public void setSelectedIds(ArrayList<ProjectEntity> projects) {
        if (projects == null) {
            mSelectedMaps.clear();
        } else {
            for (ProjectEntity project : projects) {
                mSelectedMaps.put(project.getId(), true);
            }
        }
    }
    
    @Override
    public int getCount() {
        return mProjects == null ? 0 : mProjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mProjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHoleder;
        if (convertView == null) {
            itemHoleder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_project_item, parent, false);
            itemHoleder.logoImage = (NetworkImageView) convertView.findViewById(R.id.order_project_logo_img);
            itemHoleder.nameText = (TextView) convertView.findViewById(R.id.order_project_name_text);
            itemHoleder.contentText = (TextView) convertView.findViewById(R.id.order_project_content_text);
            itemHoleder.selectCheckbox = (CheckBox) convertView.findViewById(R.id.order_project_checkbox);
            convertView.setTag(itemHoleder);
        } else {
            itemHoleder = (ViewHolder) convertView.getTag();
        }
        
        final ProjectEntity entity = mProjects.get(position);
        // The tag carries this row's project ID into the listener, so a change is stored under the
        // project the view shows right now.
        itemHoleder.selectCheckbox.setTag(entity.getId());
        // A new listener is attached before setChecked runs. That way, a change fired by
        // setChecked writes the value just read from the map back under this row's ID, not under
        // the project this reused view showed before. It may also call mListener.
        itemHoleder.selectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelectedMaps.put((Long)buttonView.getTag(), isChecked);
                if (mListener != null) {
                    mListener.onChanged(entity, isChecked);
                }
            }
        });
        
        itemHoleder.logoImage.setDefaultImageResId(R.drawable.logo_icon_default);
        itemHoleder.logoImage.setErrorImageResId(R.drawable.logo_icon_default);
        itemHoleder.logoImage.setImageUrl(UrlUtils.getImageUrl(entity.getProjectPic()),
                WMHImageLoader.getInstance(mContext).getImageLoader());
        itemHoleder.nameText.setText(entity.getProjectName());
        boolean checked = false;
        // Projects missing from the map count as unchecked. The null check avoids unboxing a null
        // Boolean.
        if (null != mSelectedMaps.get(entity.getId())) {
            checked = mSelectedMaps.get(entity.getId());
        }
        itemHoleder.selectCheckbox.setChecked(checked);
        itemHoleder.contentText.setText(entity.getDiscountMsg());
        return convertView;
    }
    
    class ViewHolder {
        NetworkImageView logoImage;
        TextView        nameText;
        TextView        contentText;
        CheckBox        selectCheckbox;
    }
    
    /**
     * Called on every checkbox change, including changes caused by setChecked while a row is
     * bound.
     */
    public interface OnSelectChangedListener {
        void onChanged(ProjectEntity entity, boolean checked);
    }
}
