/*
 * Binds a list of nurse project records to expense detail cards in a ListView, one card per
 * record. getView recycles inflated rows through the ViewHolder kept in each row's tag. It then
 * fills the title, the joined technician names and the used project, and the points and times
 * lines for every project type except 4. Each label-value line is built by
 * WmhTextUtils.getSpanText with the one color span created in the constructor.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.expense.NurseProjectEntity;
import com.selnelor.entity.order.TechnicianEntity;
import com.selnelor.utils.WmhTextUtils;

import java.util.List;

public class ExpenseProjectListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference as passed in, so edits the owner makes to this list appear once the owner
	 * calls notifyDataSetChanged.
	 */
	private List<NurseProjectEntity> mNurseRecords;
	private ForegroundColorSpan mColorSpan;
	
	public ExpenseProjectListAdapter(Context context, List<NurseProjectEntity> nurseEntities){
		mContext = context;
		mNurseRecords = nurseEntities;
		mInflater = LayoutInflater.from(mContext);
		// Resolved once and passed to every getSpanText call, so all rows' values share this
		// single span instance.
		mColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.data_detail_title_text));
	}
	
	@Override
	public int getCount() {
		return mNurseRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mNurseRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its record when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		// A null convertView means a fresh row: inflate it, look up its views once and keep them
		// in the tag so later binds skip findViewById.
		if(null == convertView){
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.expense_detail_card_item, parent, false);
			itemHoleder.titleText = (TextView)convertView.findViewById(R.id.expense_card_item_title_text);
			itemHoleder.techText = (TextView)convertView.findViewById(R.id.expense_card_item_tech_text);
			itemHoleder.usePointText = (TextView)convertView.findViewById(R.id.expense_card_item_use_point_text);
			itemHoleder.useProjectText = (TextView)convertView.findViewById(R.id.expense_card_item_use_project_text);
			itemHoleder.useTimesText = (TextView)convertView.findViewById(R.id.expense_card_item_use_times_text);
			convertView.setTag(itemHoleder);
		}else{
			itemHoleder = (ViewHolder)convertView.getTag();
		}
		
		NurseProjectEntity entity = mNurseRecords.get(position);
		itemHoleder.titleText.setText(entity.getName());
		
		// Joins technician names with commas and no spaces, for example names A, B and C give
		// "A,B,C". An empty employee list leaves the buffer empty.
		StringBuffer teches = new StringBuffer();
		for(int index=0;index<entity.getEmployeePoList().size();index++){
			TechnicianEntity technicianEntity = entity.getEmployeePoList().get(index);
			if(0 == index){
				teches.append(technicianEntity.getName());
			}else{
				teches.append(",").append(technicianEntity.getName());
			}
		}
		// Visibility is set in both branches because a recycled row may still be hidden from a
		// record that had no technicians.
		if(0 == teches.length()){
			itemHoleder.techText.setVisibility(View.GONE);
		}else{
			itemHoleder.techText.setVisibility(View.VISIBLE);
			itemHoleder.techText.setText(WmhTextUtils.getSpanText(mContext.getString(R.string.expense_card_tech), teches.toString(), mColorSpan));
		}
		
	   SpannableString useProject  = WmhTextUtils.getSpanText(mContext.getString(R.string.expense_card_use_project), entity.getStoreProjectName(), mColorSpan);
	   itemHoleder.useProjectText.setText(useProject);
	   
	   // project type 4 shows neither points nor times
	   if(4 == entity.getProjectType()){
		   itemHoleder.useTimesText.setVisibility(View.GONE);
		   itemHoleder.usePointText.setVisibility(View.GONE);
	   }else{
		   // Made visible again because a recycled row may last have shown a type 4 project with
		   // these lines hidden.
		   itemHoleder.usePointText.setVisibility(View.VISIBLE);
		   SpannableString usePoint = WmhTextUtils.getSpanText(mContext.getString(R.string.expense_card_use_point), WmhTextUtils.getPriceString(entity.getScore()), mColorSpan);
		   itemHoleder.usePointText.setText(usePoint);
		   itemHoleder.useTimesText.setVisibility(View.VISIBLE);
		   SpannableString useTimes = WmhTextUtils.getSpanText(mContext.getString(R.string.expense_card_use_times), WmhTextUtils.getTimesString(entity.getAmount()), mColorSpan);
		   itemHoleder.useTimesText.setText(useTimes);
	   }
		return convertView;
	}
	
	
	class ViewHolder{
		TextView titleText;
		TextView techText;
		TextView useProjectText;
		TextView usePointText;
		TextView useTimesText;
	}
}
