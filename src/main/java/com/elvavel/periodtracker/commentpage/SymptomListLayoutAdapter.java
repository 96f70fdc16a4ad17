/*
 * Shows one row per symptom entry from SymptomData, each with a name, an icon and three level
 * buttons (L, M, H), and keeps the chosen levels in the "symptom" preference of PTPrefsFile as a
 * string of "/name:LEVEL" segments, for example "/Headache:L/Acne:H". getView reads that string to
 * light up the stored level of each row. Each button click re-reads the preference, then adds,
 * swaps or removes that row's segment and writes the whole string back. After every change, check
 * sets the activity's isSucc flag to whether any symptom at all is still recorded. The activity
 * later returns that flag as its result.
 */
package com.elvavel.periodtracker.commentpage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.List;
import java.util.Map;

/*
 * 症状的ListLayoutAdapter
 */
public class SymptomListLayoutAdapter extends BaseAdapter {

	private ViewHolder holder = null;
	private LayoutInflater mInflater;
	private List<Map<String, String>> mData;
	private SymptonActivity activity;
	private PreferencesHelper mPTPrefsFileHelper;
	/**
	 * Values of ViewHolder.flag; any value above UNSELECTED makes a row show its "view_on" icon
	 * instead of "view".
	 */
	private final int UNSELECTED = 0;
	private final int L_SELECTED = 1;
	private final int M_SELECTED = 2;
	private final int H_SELECTED = 3;

	/**
	 * Rows come from SymptomData once, here, so getCount stays fixed for the adapter's lifetime.
	 */
	public SymptomListLayoutAdapter(SymptonActivity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		SymptomData data = new SymptomData(activity);
		mData = data.getData();
		mPTPrefsFileHelper = new PreferencesHelper(activity.getSharedPreferences("PTPrefsFile",
				activity.MODE_PRIVATE));
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * 根据症状记录设置isSucc
	 * 
	 * @param content 症状记录
	 */
	private void check(String content) {
		if (content == null || "".equals(content)) {
			activity.isSucc = false;
		} else {
			activity.isSucc = true;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The stored string is read on every getView call, so rows redrawn after a click reflect
		// the latest saved levels.
		final String data = mPTPrefsFileHelper.getString("symptom");
		final Map<String, String> map = mData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.symptom, null);

			holder.symptom_selected = (ImageView) convertView.findViewById(R.id.symptom_selected);
			holder.mSymptomNameTV = (TextView) convertView.findViewById(R.id.symptomNameTV);
			holder.mSymptomLBtn = (Button) convertView.findViewById(R.id.symptomLBtn);
			holder.mSymptomMBtn = (Button) convertView.findViewById(R.id.symptomMBtn);
			holder.mSymptomHBtn = (Button) convertView.findViewById(R.id.symptomHBtn);

			// Each button carries its row's holder as its tag, so the click handlers reach that
			// row's views through view.getTag() rather than through the shared holder field, which
			// changes with every getView call.
			holder.mSymptomLBtn.setTag(holder);
			holder.mSymptomMBtn.setTag(holder);
			holder.mSymptomHBtn.setTag(holder);
		}
		final String title = map.get("title");
		holder.mSymptomNameTV.setText(title);
		// A plain substring test on "title:L"; L, M and H are checked in that order, so if more
		// than one segment matched, the last one checked would set flag.
		if (data.contains(holder.mSymptomNameTV.getText().toString() + ":L")) {
			holder.mSymptomLBtn.setBackgroundResource(R.drawable.symptom_l_on);
			holder.flag = L_SELECTED;
			// Any stored level shown while drawing marks the day as having data, even before the
			// user clicks anything.
			activity.isSucc = true;
		} else {
			holder.mSymptomLBtn.setBackgroundResource(R.drawable.symptom_l);
		}
		if (data.contains(holder.mSymptomNameTV.getText().toString() + ":M")) {
			holder.mSymptomMBtn.setBackgroundResource(R.drawable.symptom_m_on);
			holder.flag = M_SELECTED;
			activity.isSucc = true;
		} else {
			holder.mSymptomMBtn.setBackgroundResource(R.drawable.symptom_m);
		}
		if (data.contains(holder.mSymptomNameTV.getText().toString() + ":H")) {
			holder.mSymptomHBtn.setBackgroundResource(R.drawable.symptom_h_on);
			holder.flag = H_SELECTED;
			activity.isSucc = true;
		} else {
			holder.mSymptomHBtn.setBackgroundResource(R.drawable.symptom_h);
		}
		if (holder.flag > 0) {
			// The map values are parsed as int drawable resource ids, so "view" and "view_on" must
			// hold numeric strings.
			holder.symptom_selected.setImageResource(Integer.parseInt(map.get("view_on")));
		} else {
			holder.symptom_selected.setImageResource(Integer.parseInt(map.get("view")));
		}

		// The listeners are set again on every getView call; each one captures this position's
		// map, so the icon it sets belongs to the row that was just bound.
		holder.mSymptomLBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LogUtil.v("++++++++Y1:" + mPTPrefsFileHelper.getString("symptom"));
				String name = ((ViewHolder) view.getTag()).mSymptomNameTV.getText().toString(); //症状
				// The preference is re-read at click time rather than taken from the captured
				// data, so changes made meanwhile by other rows are not overwritten.
				String strRecordSymptom = mPTPrefsFileHelper.getString("symptom");
				((ViewHolder) view.getTag()).mSymptomMBtn.setBackgroundResource(R.drawable.symptom_m);
				((ViewHolder) view.getTag()).mSymptomHBtn.setBackgroundResource(R.drawable.symptom_h);
				// Clicking the level that is already selected deselects it.
				if (((ViewHolder) view.getTag()).flag == L_SELECTED) {
					((ViewHolder) view.getTag()).mSymptomLBtn.setBackgroundResource(R.drawable.symptom_l);
					((ViewHolder) view.getTag()).flag = UNSELECTED;
					// The leading "/" is part of the pattern, so removing "/Headache:L" from
					// "/Headache:L/Acne:H" leaves "/Acne:H" with no stray separator.
					String str_tmp = "/" + doBracket(name) + ":" + "L";
					
					strRecordSymptom = strRecordSymptom.replaceAll(str_tmp, "");
					mPTPrefsFileHelper.put("symptom", strRecordSymptom);
					LogUtil.v(mPTPrefsFileHelper.getString("symptom"));						
				} else {
					((ViewHolder) view.getTag()).mSymptomLBtn.setBackgroundResource(R.drawable.symptom_l_on);
					((ViewHolder) view.getTag()).flag = L_SELECTED;

					// Nothing is written when "name:L" is already in the string.
					if (!strRecordSymptom.contains(name + ":" + "L")) {
						// Switching from another level rewrites the segment in place. For
						// "/Headache:M/Acne:H" this gives "/Headache:L/Acne:H", and the order of
						// segments is kept.
						if (strRecordSymptom.contains(name + ":" + "M")) {
							String strOldSubstring = doBracket(name) + ":" + "M";
							String strNewSubstring = name + ":" + "L";
							strRecordSymptom = strRecordSymptom.replaceAll(strOldSubstring,
									strNewSubstring);							
							mPTPrefsFileHelper.put("symptom", strRecordSymptom);
							LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
						} else if (strRecordSymptom.contains(name + ":" + "H")) {
							String strOldSubstring = doBracket(name) + ":" + "H";
							String strNewSubstring = name + ":" + "L";
							strRecordSymptom = strRecordSymptom.replaceAll(strOldSubstring,
									strNewSubstring);							
							mPTPrefsFileHelper.put("symptom", strRecordSymptom);
							LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
						} else { //strRecordSymptom不含name+":"+"L"、name+":"+"M"、name+":"+"H"症状
							if(!strRecordSymptom.contains(name + ":" + "M") 						
							&& !strRecordSymptom.contains(name + ":" + "H")){
								// With no segment for this name, one is appended; an empty string
								// becomes "/name:L".
								strRecordSymptom += "/" + name + ":" + "L";
								mPTPrefsFileHelper.put("symptom", strRecordSymptom);
								LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
							}
						} 
					}
				}
				// The icon follows the row's flag, not the stored string.
				if (((ViewHolder) view.getTag()).flag > 0) {
					((ViewHolder) view.getTag()).symptom_selected.setImageResource(Integer.parseInt(map
							.get("view_on")));
				} else {
					((ViewHolder) view.getTag()).symptom_selected.setImageResource(Integer.parseInt(map
							.get("view")));
				}
				// check looks at the whole string, so deselecting one symptom keeps isSucc true
				// while any other segment remains; only an empty string makes it false.
				check(strRecordSymptom);
			}
		});
		// Same scheme as the L button, applied to M: a second click removes "/name:M", otherwise
		// an existing L or H segment is rewritten to M or a new "/name:M" segment is appended.
		holder.mSymptomMBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LogUtil.v("++++++++Y2:" + mPTPrefsFileHelper.getString("symptom"));
				String name = ((ViewHolder) view.getTag()).mSymptomNameTV.getText().toString();
				String strRecordSymptom = mPTPrefsFileHelper.getString("symptom");
				((ViewHolder) view.getTag()).mSymptomLBtn.setBackgroundResource(R.drawable.symptom_l);
				((ViewHolder) view.getTag()).mSymptomHBtn.setBackgroundResource(R.drawable.symptom_h);
				if (((ViewHolder) view.getTag()).flag == M_SELECTED) {
					((ViewHolder) view.getTag()).mSymptomMBtn.setBackgroundResource(R.drawable.symptom_m);
					((ViewHolder) view.getTag()).flag = UNSELECTED;
					String str_tmp = "/" + doBracket(name) + ":" + "M";					
					strRecordSymptom = strRecordSymptom.replaceAll(str_tmp, "");
					mPTPrefsFileHelper.put("symptom", strRecordSymptom);
					LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
				} else {
					((ViewHolder) view.getTag()).mSymptomMBtn.setBackgroundResource(R.drawable.symptom_m_on);
					((ViewHolder) view.getTag()).flag = M_SELECTED;

					if (!strRecordSymptom.contains(name + ":" + "M")) {
						if (strRecordSymptom.contains(name + ":" + "L")) {
							String strOldSubstring = doBracket(name) + ":" + "L";
							String strNewSubstring = name + ":" + "M";
							strRecordSymptom = strRecordSymptom.replaceAll(strOldSubstring,
									strNewSubstring);							
							mPTPrefsFileHelper.put("symptom", strRecordSymptom);
							LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
						} else if (strRecordSymptom.contains(name + ":" + "H")) {
							String strOldSubstring = doBracket(name) + ":" + "H";
							String strNewSubstring = name + ":" + "M";
							
							strRecordSymptom = strRecordSymptom.replaceAll(strOldSubstring,
									strNewSubstring);							
							mPTPrefsFileHelper.put("symptom", strRecordSymptom);
							LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
						} else { //name+":"+"L"、name+":"+"M"、name+":"+"H"都不存在，表示需要追加
							if(!strRecordSymptom.contains(name + ":" + "L") 
							&& !strRecordSymptom.contains(name + ":" + "H")){
								strRecordSymptom += "/" + name + ":" + "M";
								
								mPTPrefsFileHelper.put("symptom", strRecordSymptom);
								LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
							}
						} 
					}
				}
				if (((ViewHolder) view.getTag()).flag > 0) {
					((ViewHolder) view.getTag()).symptom_selected.setImageResource(Integer.parseInt(map
							.get("view_on")));
				} else {
					((ViewHolder) view.getTag()).symptom_selected.setImageResource(Integer.parseInt(map
							.get("view")));
				}
				check(strRecordSymptom);
			}
		});
		// Same scheme for H. Unlike the other two handlers, this one looks for an existing M
		// segment before an L segment when swapping.
		holder.mSymptomHBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LogUtil.v("++++++++Y3:" + mPTPrefsFileHelper.getString("symptom"));
				String name = ((ViewHolder) view.getTag()).mSymptomNameTV.getText().toString();
				String strRecordSymptom = mPTPrefsFileHelper.getString("symptom");
				((ViewHolder) view.getTag()).mSymptomLBtn.setBackgroundResource(R.drawable.symptom_l);
				((ViewHolder) view.getTag()).mSymptomMBtn.setBackgroundResource(R.drawable.symptom_m);
				if (((ViewHolder) view.getTag()).flag == H_SELECTED) {
					((ViewHolder) view.getTag()).mSymptomHBtn.setBackgroundResource(R.drawable.symptom_h);
					((ViewHolder) view.getTag()).flag = UNSELECTED;
					String str_tmp = "/" + doBracket(name) + ":" + "H";					
					strRecordSymptom = strRecordSymptom.replaceAll(str_tmp, "");
					mPTPrefsFileHelper.put("symptom", strRecordSymptom);
					LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
				} else {
					((ViewHolder) view.getTag()).mSymptomHBtn.setBackgroundResource(R.drawable.symptom_h_on);
					((ViewHolder) view.getTag()).flag = H_SELECTED;

					if (!strRecordSymptom.contains(name + ":" + "H")) {
						if (strRecordSymptom.contains(name + ":" + "M")) {
							String strOldSubstring = doBracket(name) + ":" + "M";
							String strNewSubstring = name + ":" + "H";
							strRecordSymptom = strRecordSymptom.replaceAll(strOldSubstring,
									strNewSubstring);							
							mPTPrefsFileHelper.put("symptom", strRecordSymptom);
							LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
						} else if (strRecordSymptom.contains(name + ":" + "L")) {
							String strOldSubstring = doBracket(name) + ":" + "L";
							String strNewSubstring = name + ":" + "H";
							strRecordSymptom = strRecordSymptom.replaceAll(strOldSubstring,
									strNewSubstring);						
							mPTPrefsFileHelper.put("symptom", strRecordSymptom);
							LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
						} else {
							if(!strRecordSymptom.contains(name + ":" + "L")
							&& !strRecordSymptom.contains(name + ":" + "M")){
								strRecordSymptom += "/" + name + ":" + "H";						
								mPTPrefsFileHelper.put("symptom", strRecordSymptom);
								LogUtil.v(mPTPrefsFileHelper.getString("symptom"));
							} 
						}
					}
				}

				if (((ViewHolder) view.getTag()).flag > 0) {
					((ViewHolder) view.getTag()).symptom_selected.setImageResource(Integer.parseInt(map
							.get("view_on")));
				} else {
					((ViewHolder) view.getTag()).symptom_selected.setImageResource(Integer.parseInt(map
							.get("view")));
				}
				check(strRecordSymptom);
			}
		});

		return convertView;
	}
	
	/**
	 * Makes a name usable as the regex pattern for replaceAll by escaping "(" and ")". For
	 * "Cramps(Back)" the pattern becomes Cramps\(Back\). No other characters are escaped, and null
	 * or empty input is returned unchanged.
	 */
	private String doBracket(String strOriginal){
		if(TextUtils.isEmpty(strOriginal)){
			return strOriginal;
		}
		// Bracket的走法和其他的正则表达式不太一样
		return strOriginal.contains("(") ? strOriginal.replace("(", "\\(").replace(")", "\\)") : strOriginal;
	}

	/**
	 * Caches one row's views together with its selected level, which starts as UNSELECTED.
	 */
	private final class ViewHolder {
		public ImageView symptom_selected;
		public TextView mSymptomNameTV;
		public Button mSymptomLBtn;
		public Button mSymptomMBtn;
		public Button mSymptomHBtn;
		public int flag = UNSELECTED;
	}
}
