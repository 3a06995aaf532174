/*
 * Lists project types by name and highlights the one whose id equals the stored current id.
 * setCurrent changes that id and asks the list to redraw, so the highlight moves to the newly
 * chosen row. getView recycles row views through a ViewHolder and restyles each row on every bind.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.order.ProjectTypeEntity;

import java.util.ArrayList;

public class ProjectTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ProjectTypeEntity> mTypes = null;
	/**
	 * Starting at 0 means no row is highlighted unless some type has id 0.
	 */
	private long mCurrentType = 0;
	
	public ProjectTypeListAdapter(Context context, ArrayList<ProjectTypeEntity> types){
		mContext = context;
		mTypes = types;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setCurrent(long current){
		mCurrentType = current;
		// Without this call the visible rows would keep their old highlight until they were next
		// redrawn.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, because its size is read directly
		// here.
		return mTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row index, not the type's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		if (null == convertView) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_project_type_item, parent, false);
			itemHoleder.nameText = (TextView) convertView.findViewById(R.id.type_name_text);
			itemHoleder.stateView = convertView.findViewById(R.id.state_view);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		ProjectTypeEntity type = (ProjectTypeEntity)getItem(position);
		itemHoleder.nameText.setText(type.getName());
		// Both branches set the background, the text colour and the marker visibility. A recycled
		// row that was highlighted would otherwise keep its white background in its new position.
		if(mCurrentType == type.getId()){
			itemHoleder.nameText.setBackgroundResource(R.color.white);
			itemHoleder.nameText.setTextColor(mContext.getResources().getColor(R.color.logo));
			itemHoleder.stateView.setVisibility(View.VISIBLE);
		}else{
			itemHoleder.nameText.setBackgroundResource(R.color.order_project_type_bg);
			itemHoleder.nameText.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
			// INVISIBLE hides the marker but keeps its space, so the name does not shift when the
			// selection changes.
			itemHoleder.stateView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	
	class ViewHolder {
		TextView nameText;
		View stateView;
	}
}
