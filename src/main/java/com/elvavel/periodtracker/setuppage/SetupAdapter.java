/*
 * Turns a list of maps into rows inflated from setup_content, filling the title, the optional info
 * line and the image for each position. A null list gives zero rows.
 */
package com.elvavel.periodtracker.setuppage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the settings list in the setup_content form: "title", "info" and "img". A row without
 * "info" hides its info line.
 */
public class SetupAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;

	public SetupAdapter(Context context, List<Map<String, Object>> data) {
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Rows are reused through convertView, so every field below is set again for the new
		// position.
		if (v == null) {
			v = mInflater.inflate(R.layout.setup_content, null);
		}
		Map<String, Object> map = mData.get(position);
		((TextView) v.findViewById(R.id.setupTitle)).setText((String) map.get("title"));
		TextView info = (TextView) v.findViewById(R.id.setupInfo);
		// Both a missing "info" key and a null value hide the line. Visibility is set back to
		// VISIBLE in the other branch because a reused row may have had its line hidden.
		if (map.get("info") == null) {
			info.setVisibility(View.GONE);
		} else {
			info.setVisibility(View.VISIBLE);
			info.setText((String) map.get("info"));
		}
		((ImageView) v.findViewById(R.id.setupImg))
				.setImageResource((Integer) map.get("img"));
		return v;
	}
}
