/*
 * Produces the symptom choices as lists of string maps, each holding a localized title under
 * "title" and two drawable resource ids, a plain icon and an "_on" icon, written as decimal
 * strings under "view" and "view_on". The constructor opens the private "PTAppearance" shared
 * preferences through PreferencesHelper. getData reads the "setupSymptom" string from those
 * preferences and leaves out every symptom whose title text occurs in it. getAllSymptom returns
 * all 26 symptoms without consulting preferences. Both methods walk the same fixed order of
 * symptoms, so the filtered list is always the full list with some entries removed and the rest
 * kept in place.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Context;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no symptom state of its own: both lists are rebuilt from resources on every call, so
 * results follow the context's current strings and, for getData, the preference value read at the
 * time of the call.
 */
public class SymptomData {
	/**
	 * Wraps the "PTAppearance" preferences file; getData is its only reader in this class, and
	 * only the "setupSymptom" key is used.
	 */
	private PreferencesHelper mPTAppearance;
	/**
	 * Kept for the object's whole life because every call to either method resolves string
	 * resources through it, not only the constructor.
	 */
	private Context context;
	public SymptomData(Context c) {
		// The preferences handle is fetched once here and reused for every later getData call, so
		// the context must be able to reach shared preferences at construction time.
		this.context = c;
		// MODE_PRIVATE limits the file to this app; a "setupSymptom" value only affects getData if
		// it is written to this same file name.
		mPTAppearance = new PreferencesHelper(context.getSharedPreferences("PTAppearance", Context.MODE_PRIVATE));
	}
	/**
	 * Returns the symptoms not yet named in the stored "setupSymptom" value, in the fixed order
	 * shared with getAllSymptom. Each block builds a fresh map and appends it only when its title
	 * is absent. Example: if the stored value holds the acne and flow titles and no other title's
	 * text, the first and fourteenth checks match, so 24 entries come back, starting with
	 * appetite.
	 */
	public List<Map<String,String>> getData(){
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		// Read once and reused by all 26 checks, so every check in one call compares against the
		// same value; a later change is only seen by the next call.
		String setupSymptomValue = mPTAppearance.getString("setupSymptom");
        // The test is String.contains, a plain substring match with no separators: a title counts
        // as present if its text appears anywhere in the stored value. When the stored value is
        // empty, no non-empty title is found in it, and all 26 entries are returned, the same set
        // getAllSymptom gives.
        if(!setupSymptomValue.contains(context.getString(R.string.acne))){
			Map<String,String> map = new HashMap<String,String>();
			// The title doubles as the match key, so the text shown and the text searched for in
			// "setupSymptom" are the same localized string; if the stored text came from a
			// different locale's strings, it will not match here.
			map.put("title", context.getString(R.string.acne));
			// Drawable ids are stored as decimal strings because the map holds only Strings; a
			// reader must parse them back to int, for example with Integer.parseInt, before using
			// them as resource ids.
			map.put("view", String.valueOf(R.drawable.symptom_acne));
			// Both icon keys are set on every entry, so a reader can rely on "view" and "view_on"
			// being present together.
			map.put("view_on", String.valueOf(R.drawable.symptom_acne_on));
			// Appending keeps the list in the order of the blocks in this method.
			dataList.add(map);
        }
        // Every following block repeats the same three puts with its own title and drawable pair.
        // To add, remove or reorder a symptom, change both this method and getAllSymptom in the
        // same way, or the filtered list stops being an ordered subset of the full one.
        if (!setupSymptomValue.contains(context.getString(R.string.appetite))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.appetite));
        	map.put("view", String.valueOf(R.drawable.symptom_appetite));
        	map.put("view_on", String.valueOf(R.drawable.symptom_appetite_on));
        	dataList.add(map);
        }
        // Third check, index 2 when nothing is filtered; the index shifts down by one for each
        // earlier symptom that was left out.
        if (!setupSymptomValue.contains(context.getString(R.string.lumbago))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.lumbago));
        	map.put("view", String.valueOf(R.drawable.symptom_lumbago));
        	map.put("view_on", String.valueOf(R.drawable.symptom_lumbago_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.distension))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.distension));
        	map.put("view", String.valueOf(R.drawable.symptom_distension));
        	map.put("view_on", String.valueOf(R.drawable.symptom_distension_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.ache))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.ache));
        	map.put("view", String.valueOf(R.drawable.symptom_ache));
        	map.put("view_on", String.valueOf(R.drawable.symptom_ache_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.swollen))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.swollen));
        	map.put("view", String.valueOf(R.drawable.symptom_swollen));
        	map.put("view_on", String.valueOf(R.drawable.symptom_swollen_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.breast_sensitivity))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.breast_sensitivity));
        	map.put("view", String.valueOf(R.drawable.symptom_breast_sensitivity));
        	map.put("view_on", String.valueOf(R.drawable.symptom_breast_sensitivity_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.constipation))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.constipation));
        	map.put("view", String.valueOf(R.drawable.symptom_constipation));
        	map.put("view_on", String.valueOf(R.drawable.symptom_constipation_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.cramp))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.cramp));
        	map.put("view", String.valueOf(R.drawable.symptom_cramp));
        	map.put("view_on", String.valueOf(R.drawable.symptom_cramp_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.cravings_salty))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.cravings_salty));
        	map.put("view", String.valueOf(R.drawable.symptom_cravings_salty));
        	map.put("view_on", String.valueOf(R.drawable.symptom_cravings_salty_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.cravings_sweet))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.cravings_sweet));
        	map.put("view", String.valueOf(R.drawable.symptom_cravings_sweet));
        	map.put("view_on", String.valueOf(R.drawable.symptom_cravings_sweet_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.diarrhea))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.diarrhea));
        	map.put("view", String.valueOf(R.drawable.symptom_diarrhea));
        	map.put("view_on", String.valueOf(R.drawable.symptom_diarrhea_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.dizziness))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.dizziness));
        	map.put("view", String.valueOf(R.drawable.symptom_dizziness));
        	map.put("view_on", String.valueOf(R.drawable.symptom_dizziness_on));
        	dataList.add(map);
        }
        // Fourteenth check; in the example above this is the second title found in the stored
        // value, so flow is left out.
        if (!setupSymptomValue.contains(context.getString(R.string.flow))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.flow));
        	map.put("view", String.valueOf(R.drawable.symptom_flow));
        	map.put("view_on", String.valueOf(R.drawable.symptom_flow_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.headache))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.headache));
        	map.put("view", String.valueOf(R.drawable.symptom_headache));
        	map.put("view_on", String.valueOf(R.drawable.symptom_headache_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.hectic_fever))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.hectic_fever));
        	map.put("view", String.valueOf(R.drawable.symptom_hectic_fever));
        	map.put("view_on", String.valueOf(R.drawable.symptom_hectic_fever_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.indigestion))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.indigestion));
        	map.put("view", String.valueOf(R.drawable.symptom_indigestion));
        	map.put("view_on", String.valueOf(R.drawable.symptom_indigestion_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.insomnia))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.insomnia));
        	map.put("view", String.valueOf(R.drawable.symptom_insomnia));
        	map.put("view_on", String.valueOf(R.drawable.symptom_insomnia_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.joint_pains))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.joint_pains));
        	map.put("view", String.valueOf(R.drawable.symptom_joint_pains));
        	map.put("view_on", String.valueOf(R.drawable.symptom_joint_pains_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.migraine))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.migraine));
        	map.put("view", String.valueOf(R.drawable.symptom_migraine));
        	map.put("view_on", String.valueOf(R.drawable.symptom_migraine_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.nausea))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.nausea));
        	map.put("view", String.valueOf(R.drawable.symptom_nausea));
        	map.put("view_on", String.valueOf(R.drawable.symptom_nausea_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.cervicodynia))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.cervicodynia));
        	map.put("view", String.valueOf(R.drawable.symptom_cervicodynia));
        	map.put("view_on", String.valueOf(R.drawable.symptom_cervicodynia_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.night_sweat))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.night_sweat));
        	map.put("view", String.valueOf(R.drawable.symptom_night_sweat));
        	map.put("view_on", String.valueOf(R.drawable.symptom_night_sweat_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.pms))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.pms));
        	map.put("view", String.valueOf(R.drawable.symptom_pms));
        	map.put("view_on", String.valueOf(R.drawable.symptom_pms_on));
        	dataList.add(map);
        }
        if (!setupSymptomValue.contains(context.getString(R.string.shoulder_ache))){
        	Map<String,String> map = new HashMap<String,String>();
        	map.put("title", context.getString(R.string.shoulder_ache));
        	map.put("view", String.valueOf(R.drawable.symptom_shoulder_ache));
        	map.put("view_on", String.valueOf(R.drawable.symptom_shoulder_ache_on));
        	dataList.add(map);
        }
        // The title comes from R.string.sympton_spotting and the icons from
        // R.drawable.symptom_spotting and symptom_spotting_on; search for both spellings when
        // changing this symptom.
        if(!setupSymptomValue.contains(context.getString(R.string.sympton_spotting))){
			Map<String,String> map = new HashMap<String,String>();
			map.put("title", context.getString(R.string.sympton_spotting));
			map.put("view", String.valueOf(R.drawable.symptom_spotting));
			map.put("view_on", String.valueOf(R.drawable.symptom_spotting_on));
			dataList.add(map);
        }
		// A new ArrayList of new maps on each call, holding 0 to 26 entries; callers can change it
		// without affecting later calls, since nothing here keeps a reference.
		return dataList;
	}
	/**
	 * Builds the complete list of 26 symptoms with the same keys and order as getData, but without
	 * reading preferences, so it never omits an entry and does not depend on "setupSymptom".
	 */
	public List<Map<String,String>> getAllSymptom(){
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		// Each numbered map is built and appended immediately, so its position in the list equals
		// its number minus one; acne is index 0.
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("title", context.getString(R.string.acne));
		// As in getData, the icon ids are decimal strings that a reader must parse back to int.
		map1.put("view", String.valueOf(R.drawable.symptom_acne));
		map1.put("view_on", String.valueOf(R.drawable.symptom_acne_on));
		dataList.add(map1);
		
		Map<String,String> map2 = new HashMap<String,String>();
		map2.put("title", context.getString(R.string.appetite));
		map2.put("view", String.valueOf(R.drawable.symptom_appetite));
		map2.put("view_on", String.valueOf(R.drawable.symptom_appetite_on));
		dataList.add(map2);
			
		Map<String,String> map3 = new HashMap<String,String>();
		map3.put("title", context.getString(R.string.lumbago));
		map3.put("view", String.valueOf(R.drawable.symptom_lumbago));
		map3.put("view_on", String.valueOf(R.drawable.symptom_lumbago_on));
		dataList.add(map3);
		
		Map<String,String> map4 = new HashMap<String,String>();
		map4.put("title", context.getString(R.string.distension));
		map4.put("view", String.valueOf(R.drawable.symptom_distension));
		map4.put("view_on", String.valueOf(R.drawable.symptom_distension_on));
		dataList.add(map4);
		
		Map<String,String> map5 = new HashMap<String,String>();
		map5.put("title", context.getString(R.string.ache));
		map5.put("view", String.valueOf(R.drawable.symptom_ache));
		map5.put("view_on", String.valueOf(R.drawable.symptom_ache_on));
		dataList.add(map5);
		
		Map<String,String> map6 = new HashMap<String,String>();
		map6.put("title", context.getString(R.string.swollen));
		map6.put("view", String.valueOf(R.drawable.symptom_swollen));
		map6.put("view_on", String.valueOf(R.drawable.symptom_swollen_on));
		dataList.add(map6);
		
		Map<String,String> map7 = new HashMap<String,String>();
		map7.put("title", context.getString(R.string.breast_sensitivity));
		map7.put("view", String.valueOf(R.drawable.symptom_breast_sensitivity));
		map7.put("view_on", String.valueOf(R.drawable.symptom_breast_sensitivity_on));
		dataList.add(map7);
		
		Map<String,String> map8 = new HashMap<String,String>();
		map8.put("title", context.getString(R.string.constipation));
		map8.put("view", String.valueOf(R.drawable.symptom_constipation));
		map8.put("view_on", String.valueOf(R.drawable.symptom_constipation_on));
		dataList.add(map8);
		
		Map<String,String> map9 = new HashMap<String,String>();
		map9.put("title", context.getString(R.string.cramp));
		map9.put("view", String.valueOf(R.drawable.symptom_cramp));
		map9.put("view_on", String.valueOf(R.drawable.symptom_cramp_on));
		dataList.add(map9);
		
		// The tenth entry, index 9; the numbering of the local maps follows list position and has
		// no other use.
		Map<String,String> map10 = new HashMap<String,String>();
		map10.put("title", context.getString(R.string.cravings_salty));
		map10.put("view", String.valueOf(R.drawable.symptom_cravings_salty));
		map10.put("view_on", String.valueOf(R.drawable.symptom_cravings_salty_on));
		dataList.add(map10);
		
		Map<String,String> map11 = new HashMap<String,String>();
		map11.put("title", context.getString(R.string.cravings_sweet));
		map11.put("view", String.valueOf(R.drawable.symptom_cravings_sweet));
		map11.put("view_on", String.valueOf(R.drawable.symptom_cravings_sweet_on));
		dataList.add(map11);
		
		Map<String,String> map12 = new HashMap<String,String>();
		map12.put("title", context.getString(R.string.diarrhea));
		map12.put("view", String.valueOf(R.drawable.symptom_diarrhea));
		map12.put("view_on", String.valueOf(R.drawable.symptom_diarrhea_on));
		dataList.add(map12);
		
		Map<String,String> map13 = new HashMap<String,String>();
		map13.put("title", context.getString(R.string.dizziness));
		map13.put("view", String.valueOf(R.drawable.symptom_dizziness));
		map13.put("view_on", String.valueOf(R.drawable.symptom_dizziness_on));
		dataList.add(map13);;
		
		Map<String,String> map14 = new HashMap<String,String>();
		map14.put("title", context.getString(R.string.flow));
		map14.put("view", String.valueOf(R.drawable.symptom_flow));
		map14.put("view_on", String.valueOf(R.drawable.symptom_flow_on));
		dataList.add(map14);
		
		Map<String,String> map15 = new HashMap<String,String>();
		map15.put("title", context.getString(R.string.headache));
		map15.put("view", String.valueOf(R.drawable.symptom_headache));
		map15.put("view_on", String.valueOf(R.drawable.symptom_headache_on));
		dataList.add(map15);
		
		Map<String,String> map16 = new HashMap<String,String>();
		map16.put("title", context.getString(R.string.hectic_fever));
		map16.put("view", String.valueOf(R.drawable.symptom_hectic_fever));
		map16.put("view_on", String.valueOf(R.drawable.symptom_hectic_fever_on));
		dataList.add(map16);
		
		Map<String,String> map17 = new HashMap<String,String>();
		map17.put("title", context.getString(R.string.indigestion));
		map17.put("view", String.valueOf(R.drawable.symptom_indigestion));
		map17.put("view_on", String.valueOf(R.drawable.symptom_indigestion_on));
		dataList.add(map17);
		
		Map<String,String> map18 = new HashMap<String,String>();
		map18.put("title", context.getString(R.string.insomnia));
		map18.put("view", String.valueOf(R.drawable.symptom_insomnia));
		map18.put("view_on", String.valueOf(R.drawable.symptom_insomnia_on));
		dataList.add(map18);
		
		Map<String,String> map19 = new HashMap<String,String>();
		map19.put("title", context.getString(R.string.joint_pains));
		map19.put("view", String.valueOf(R.drawable.symptom_joint_pains));
		map19.put("view_on", String.valueOf(R.drawable.symptom_joint_pains_on));
		dataList.add(map19);
		
		Map<String,String> map20 = new HashMap<String,String>();
		map20.put("title", context.getString(R.string.migraine));
		map20.put("view", String.valueOf(R.drawable.symptom_migraine));
		map20.put("view_on", String.valueOf(R.drawable.symptom_migraine_on));
		dataList.add(map20);
		
		// Index 20; in getData this symptom is the twenty-first check.
		Map<String,String> map21= new HashMap<String,String>();
		map21.put("title", context.getString(R.string.nausea));
		map21.put("view", String.valueOf(R.drawable.symptom_nausea));
		map21.put("view_on", String.valueOf(R.drawable.symptom_nausea_on));
		dataList.add(map21);
		
		Map<String,String> map22 = new HashMap<String,String>();
		map22.put("title", context.getString(R.string.cervicodynia));
		map22.put("view", String.valueOf(R.drawable.symptom_cervicodynia));
		map22.put("view_on", String.valueOf(R.drawable.symptom_cervicodynia_on));
		dataList.add(map22);
		
		Map<String,String> map23 = new HashMap<String,String>();
		map23.put("title", context.getString(R.string.night_sweat));
		map23.put("view", String.valueOf(R.drawable.symptom_night_sweat));
		map23.put("view_on", String.valueOf(R.drawable.symptom_night_sweat_on));
		dataList.add(map23);
		
		Map<String,String> map24 = new HashMap<String,String>();
		map24.put("title", context.getString(R.string.pms));
		map24.put("view", String.valueOf(R.drawable.symptom_pms));
		map24.put("view_on", String.valueOf(R.drawable.symptom_pms_on));
		dataList.add(map24);
		
		Map<String,String> map25 = new HashMap<String,String>();
		map25.put("title", context.getString(R.string.shoulder_ache));
		map25.put("view", String.valueOf(R.drawable.symptom_shoulder_ache));
		map25.put("view_on", String.valueOf(R.drawable.symptom_shoulder_ache_on));
		dataList.add(map25);

		// Twenty-sixth and last entry, index 25, the same symptom as the final check in getData.
		Map<String,String> map26 = new HashMap<String, String>();
		map26.put("title", context.getString(R.string.sympton_spotting));
		map26.put("view", String.valueOf(R.drawable.symptom_spotting));
		map26.put("view_on", String.valueOf(R.drawable.symptom_spotting_on));
		dataList.add(map26);
		// Always 26 entries, one for each block above; this size and order are what getData
		// filters down from.
		return dataList;
	}
}
