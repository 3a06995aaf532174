/*
 * Shows a sectioned list of nations built from Row objects: TitleItem letter headings, NationItem
 * entries, and empty header and footer rows. getItemViewType maps each Row class to one of four
 * view types, so that ListView recycles views only within a type, and only nation rows can be
 * clicked. It implements SectionIndexer over the letters A to Z, so that a fast-scroll index can
 * jump to a matching title row.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.NationEntity;

import java.util.ArrayList;

public class NationListAdapter extends BaseAdapter implements SectionIndexer {
	private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/** Data source */
	private ArrayList<Row> mItems;
	private Context mContext;
	private LayoutInflater mInflater;

	public static final int TYPE_ITEM = 0;
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_HEADER = 2;
	public static final int TYPE_FOOTER = 3;
	/**
	 * Must equal the number of TYPE_ constants, since each view type has to fall in the range 0 to
	 * MAX_TYPE - 1.
	 */
	private final int MAX_TYPE = 4;

	public NationListAdapter(Context ctx, ArrayList<Row> items) {
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any Row that is not a nation, title or header row, FooterItem included, is treated as a
		// footer.
		return (getItem(position) instanceof NationItem ? TYPE_ITEM
				: getItem(position) instanceof TitleItem ? TYPE_TITLE
						: getItem(position) instanceof HeaderItem ? TYPE_HEADER : TYPE_FOOTER);
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title, header and footer rows are disabled, so taps on them are ignored.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case TYPE_HEADER:
			view = getHeaderView(position, convertView, parent);
			break;
		case TYPE_FOOTER:
			view = getFooterView(position, convertView, parent);
			break;
		case TYPE_TITLE:
			view = getTitleView(position, convertView, parent);
			break;
		case TYPE_ITEM:
			view = getNationView(position, convertView, parent);
			break;
		default:
			break;
		}
		return view;
	}

	class NationHolder {
		TextView nationText;
	}

	class TitleHolder {
		TextView titleText;
	}

	private View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Header and footer rows carry no data, so a recycled view is returned unchanged.
		if (null == convertView) {
			view = mInflater.inflate(R.layout.empty_header_item, parent, false);
		}
		return view;
	}

	private View getFooterView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (null == convertView) {
			view = mInflater.inflate(R.layout.empty_footer_item, parent, false);
		}
		return view;
	}

	private View getTitleView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TitleHolder holder;
		// ListView passes back only views of the same type, so a recycled view here carries a
		// TitleHolder tag.
		if (convertView == null) {
			holder = new TitleHolder();
			view = mInflater.inflate(R.layout.letter_text_item, parent, false);
			holder.titleText = (TextView) view.findViewById(R.id.letter_text);
			view.setTag(holder);
		} else {
			holder = (TitleHolder) convertView.getTag();
			view = convertView;
		}

		TitleItem letterRow = (TitleItem) getItem(position);
		holder.titleText.setText(letterRow.letter);
		return view;
	}

	private View getNationView(int position, View convertView, ViewGroup parent) {
		View view = null;
		NationHolder holder;
		if (convertView == null) {
			holder = new NationHolder();
			view = mInflater.inflate(R.layout.text_item, parent, false);
			holder.nationText = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			holder = (NationHolder) convertView.getTag();
			view = convertView;
		}

		NationItem nationItem = (NationItem) getItem(position);
		holder.nationText.setText(nationItem.entity.getName());
		return view;
	}

	@Override
	public Object[] getSections() {
		// Builds one single-letter string per character, 26 in all, so that section i stands for
		// SECTIONS.charAt(i).
		String[] sections = new String[SECTIONS.length()];
		for (int i = 0; i < SECTIONS.length(); i++)
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Searches from the requested section back toward 0 and returns the first title row found.
		// For example, for section 3 ('D') with no "D" title but a "C" title at position 12, i = 3
		// finds nothing and i = 2 returns 12. At i == 0 the titles are compared with the digits 0
		// to 9 instead of with 'A'. If nothing matches, position 0 is returned.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if (TYPE_TITLE == getItemViewType(j)) {
							TitleItem sectionItem = (TitleItem) this.getItem(j);
							if (sectionItem.letter.equals(String.valueOf(k))) {
								return j;
							}
						}
					}
				} else {
					if (TYPE_TITLE == getItemViewType(j)) {
						TitleItem sectionItem = (TitleItem) this.getItem(j);
						if (sectionItem.letter.equals(String.valueOf(SECTIONS.charAt(i)))) {
							return j;
						}
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Every position is reported as section 0.
		return 0;
	}

	/** Data Model */
	// Abstract
	public static abstract class Row {
	};

	// Section
	public static class TitleItem extends Row {
		/**
		 * The text shown in the title row, also compared with section letters in
		 * getPositionForSection.
		 */
		public String letter;

		public TitleItem(String letter) {
			this.letter = letter;
		}
	}

	// Regular item
	public static class NationItem extends Row {
		/**
		 * Only its name is shown in the row.
		 */
		public NationEntity entity;

		public NationItem(NationEntity entity) {
			this.entity = entity;
		}
	}

	// Header item
	public static class HeaderItem extends Row {
	}

	// Footer item
	public static class FooterItem extends Row {
	}
}
