/*
 * Shows a list of Content as rows of a letter head over a name, with the head only on the first
 * row of each letter. As a SectionIndexer it maps A to Z to positions and back by each letter's
 * first character. The list must be grouped and sorted by letter for the heads and fast scrolling
 * to line up.
 */
package com.mellador.watsons.android.view;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Brand names under their letter heads; the sections are the letters A to Z.
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<Content> list;

	public MyAdapter(Context context, List<Content> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it stands, and its two TextViews are found by child index,
		// so the build order must stay head then name.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			TextView head = new TextView(context);
			head.setBackgroundColor(0xffdddddd);
			head.setTextColor(Color.BLACK);
			head.setPadding(15, 2, 15, 2);
			TextView name = new TextView(context);
			name.setTextColor(Color.BLACK);
			name.setTextSize(16);
			name.setPadding(15, 15, 15, 15);
			row.addView(head);
			row.addView(name);
		}
		TextView head = (TextView) row.getChildAt(0);
		TextView name = (TextView) row.getChildAt(1);
		String letter = list.get(position).getLetter();
		head.setText(letter);
		// Compares with the row above: letters A, A, B show heads on rows 0 and 2 only.
		head.setVisibility(position == 0 || !letter.equals(list.get(position - 1).getLetter()) ? View.VISIBLE : View.GONE);
		name.setText(list.get(position).getName());
		return row;
	}

	public Object[] getSections() {
		String[] sections = new String[26];
		for (int i = 0; i < 26; i++)
			sections[i] = String.valueOf((char) ('A' + i));
		return sections;
	}

	/**
	 * The first brand of the letter, or of the next letter that has brands; -1 when none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// Compares char codes: section 2 (C) over letters A, B, D gives 2, the D row.
			if (list.get(i).getLetter().charAt(0) >= 'A' + section)
				return i;
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return list.get(position).getLetter().charAt(0) - 'A';
	}
}
