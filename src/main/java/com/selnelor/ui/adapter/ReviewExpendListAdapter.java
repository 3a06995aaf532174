/*
 * Backs an expandable review list whose groups mix store rows and project rows. getGroupType
 * chooses the kind of row by class, and every other method branches on that type. Only project
 * rows have children, one for each entry in the project's employee list. Each group row binds its
 * star value to a RatingBar that carries the row position as its tag. All group bars share one
 * rating listener, which is detached while the view is being bound.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.expense.NurseProjectEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

public class ReviewExpendListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<GroupRow> mGroups;
	/**
	 * Android requires every group type to be at least 0 and below getGroupTypeCount. A count of 3
	 * therefore covers the types 1 and 2 used here.
	 */
	private final int GROUP_TYPE = 3;
	private final int TYPE_STORE = 1;
	private final int TYPE_PROJECT = 2;
	private RatingBar.OnRatingBarChangeListener mRatingChangeListener;

	public ReviewExpendListAdapter(Context context, ArrayList<GroupRow> groupRows, RatingBar.OnRatingBarChangeListener changeListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGroups = groupRows;
		mRatingChangeListener = changeListener;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Any row that is not a ProjectGroup gets the store type, and the store path later casts
		// it to StoreGroup.
		return getGroup(groupPosition) instanceof ProjectGroup ? TYPE_PROJECT : TYPE_STORE;
	}

	@Override
	public int getGroupTypeCount() {
		return GROUP_TYPE;
	}

	@Override
	public int getChildTypeCount() {
		return 1;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A project row has as many children as its employee list has entries. A store row has
		// none.
		return TYPE_PROJECT == getGroupType(groupPosition) ? ((ProjectGroup) mGroups.get(groupPosition)).nurseProject.getEmployeePoList()
				.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Store rows return null, which matches their child count of 0.
		return TYPE_PROJECT == getGroupType(groupPosition) ? ((ProjectGroup) mGroups.get(groupPosition)).nurseProject.getEmployeePoList()
				.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// hasStableIds is false, so these position-based ids do not need to stay the same when the
		// data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		int type = getGroupType(groupPosition);
		// The type chosen here also decides which holder class the recycled view's tag holds. This
		// works because views are recycled only within the same group type.
		return TYPE_PROJECT == type ? getProjectGroupView(groupPosition, isExpanded, convertView, parent) : getStoreGroupView(groupPosition,
				isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TechViewHolder groupHolder;
		// A single child type means any recycled child view holds a TechViewHolder in its tag.
		if (null == convertView) {
			groupHolder = new TechViewHolder();
			convertView = mInflater.inflate(R.layout.review_tech_item, parent, false);
			groupHolder.imageView = (ImageView) convertView.findViewById(R.id.tech_image);
			groupHolder.nameText = (TextView) convertView.findViewById(R.id.review_tech_name);
			groupHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.review_rating_bar);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (TechViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so tapping one does not trigger the list's child-click
		// handling.
		return false;
	}

	private View getStoreGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		StoreGroupHolder groupHolder;
		if (null == convertView) {
			groupHolder = new StoreGroupHolder();
			convertView = mInflater.inflate(R.layout.review_store_item, parent, false);
			groupHolder.nameText = (TextView) convertView.findViewById(R.id.review_store_name);
			groupHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.review_store_rating_bar);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (StoreGroupHolder) convertView.getTag();
		}
		StoreGroup group = (StoreGroup) mGroups.get(groupPosition);
		groupHolder.nameText.setText(group.store.getName());
		// One listener serves every row. It gets only the RatingBar, so the bar carries its row
		// position as its tag.
		groupHolder.ratingBar.setOnRatingBarChangeListener(null);
		groupHolder.ratingBar.setTag(groupPosition);
		groupHolder.ratingBar.setRating(group.star);
		groupHolder.ratingBar.setOnRatingBarChangeListener(mRatingChangeListener);
		return convertView;
	}

	private View getProjectGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ProjectGroupHolder groupHolder;
		if (null == convertView) {
			groupHolder = new ProjectGroupHolder();
			convertView = mInflater.inflate(R.layout.review_project_item, parent, false);
			groupHolder.nameText = (TextView) convertView.findViewById(R.id.review_project_name);
			groupHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.review_project_rating_bar);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ProjectGroupHolder) convertView.getTag();
		}
		ProjectGroup group = (ProjectGroup) mGroups.get(groupPosition);
		groupHolder.nameText.setText(group.nurseProject.getName());
		// setRating reports the change to any attached listener. Detaching first stops the bound
		// value from being delivered as if it were a new rating, and the tag is set before
		// reattaching so later callbacks point to this row.
		groupHolder.ratingBar.setOnRatingBarChangeListener(null);
		groupHolder.ratingBar.setTag(groupPosition);
		groupHolder.ratingBar.setRating(group.star);
		groupHolder.ratingBar.setOnRatingBarChangeListener(mRatingChangeListener);
		return convertView;
	}

	/**
	 * This empty base type lets store rows and project rows share one list. The row's class alone
	 * decides how it is drawn.
	 */
	public static abstract class GroupRow {
	}

	public static class StoreGroup extends GroupRow {
		public StoreEntity store;
		/**
		 * A new row starts at 5 stars until its value is changed.
		 */
		public int star = 5;

		public StoreGroup(StoreEntity storeEntity) {
			store = storeEntity;
		}
	}

	public static class ProjectGroup extends GroupRow {
		public ProjectGroup(NurseProjectEntity nurseProjectEntity) {
			nurseProject = nurseProjectEntity;
		}

		public NurseProjectEntity nurseProject;
		/**
		 * This value starts at 5 and is what the project row's RatingBar shows whenever the row is
		 * bound.
		 */
		public int star = 5;
	}

	class StoreGroupHolder {
		TextView nameText;
		RatingBar ratingBar;
	}

	class ProjectGroupHolder {
		TextView nameText;
		RatingBar ratingBar;
	}

	class TechViewHolder {
		ImageView imageView;
		TextView nameText;
		RatingBar ratingBar;
	}
}
