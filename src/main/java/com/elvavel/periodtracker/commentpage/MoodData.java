/*
 * Builds lists of mood choices for display, where each choice is a map with a "title" key holding
 * the localized mood name and a "view" key holding a drawable resource id written as decimal text.
 * The positive, neutral and negative methods each read the "setupMood" string from the
 * "PTAppearance" preferences and drop any mood whose name appears inside it, while getAllMood
 * returns every mood with no filtering. Preferences are read again on every call, and every call
 * builds a new list with new maps, so results reflect the stored value at that moment and nothing
 * is shared between calls. The only state is the context given at construction.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavel.periodtracker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mood gets the same title and drawable pair in its group method and in getAllMood, so an entry
 * picked from either list names the same mood and icon.
 */
public class MoodData {
    /**
     * Supplies both the preferences and the string resources; every method dereferences it, so a
     * null context makes any call throw NullPointerException.
     */
    private Context context;

    /**
     * Stores the given context without checks; it is first used when a list method is called, not
     * here, so a null context only fails at that later point.
     */
    public MoodData(Context context) {
        this.context= context;
    }

    /**
     * Returns the positive moods that are not excluded, at most ten, in a fixed order from
     * confident to refreshed; removing some keeps the rest in the same relative order. For
     * example, if the stored string holds the happy and hyper names, the result has eight entries,
     * and hopeful moves from index five to index four.
     */
    public List<Map<String, String>> getDataPositive() {
        // Mode 0 is Context.MODE_PRIVATE; the neutral and negative methods read the same file and
        // key, so one stored string filters all three groups.
        SharedPreferences SP = context.getSharedPreferences(
                "PTAppearance", 0);
        List<Map<String, String>> listData = new ArrayList<>();
        // When the key is missing, the default holds no text, so no non-empty mood name can be
        // found in it and every mood of the group is returned. The test is a plain case-sensitive
        // substring search, so a name counts as excluded wherever its text occurs in the stored
        // string, even inside other text, and no separator format is needed or checked.
        String temp = SP.getString("setupMood", "");
        // Each block fetches the localized name twice, once to test it against the stored string
        // and once for the title, and adds an entry only when the test fails; the blocks are
        // independent, so their order alone sets the order of the list.
        if (!temp.contains(context.getString(R.string.confident))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.confident));
            // Drawable ids are ints but the map holds only strings, so the id is stored as its
            // decimal text; Integer.parseInt on this value gives back the resource id.
            map.put("view", String.valueOf(R.drawable.mood_confident));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.coquetteBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.coquetteBtn));
            map.put("view", String.valueOf(R.drawable.mood_coquette));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.energized))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.energized));
            map.put("view", String.valueOf(R.drawable.mood_energized));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.excited))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.excited));
            map.put("view", String.valueOf(R.drawable.mood_excited));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.happyBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.happyBtn));
            map.put("view", String.valueOf(R.drawable.mood_happy));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.hopeful))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.hopeful));
            map.put("view", String.valueOf(R.drawable.mood_hopeful));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.hungry))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.hungry));
            map.put("view", String.valueOf(R.drawable.mood_hungry));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.hyper))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.hyper));
            map.put("view", String.valueOf(R.drawable.mood_hyper));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.in_love))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.in_love));
            map.put("view", String.valueOf(R.drawable.mood_in_love));
            listData.add(map);
        }
        // Refreshed is the last positive block, so when it is present it is always the final entry
        // of the list.
        if (!temp.contains(context.getString(R.string.refreshed))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.refreshed));
            map.put("view", String.valueOf(R.drawable.mood_refreshed));
            listData.add(map);
        }
        // The list is never null, but it is empty when all ten positive names occur in the stored
        // string.
        return listData;
    }
    /**
     * Applies the same filter as the positive method to six neutral moods: calm, confused,
     * forgetful, shy, sleepy and somnolence, in that order. With nothing stored, all six are
     * returned.
     */
    public List<Map<String, String>> getDataNeutral(){
        SharedPreferences SP = context.getSharedPreferences(
                "PTAppearance", 0);
        List<Map<String, String>> listData = new ArrayList<>();
        // Read fresh on every call, so a value saved to setupMood shows up the next time this list
        // is built.
        String temp = SP.getString("setupMood", "");
        if (!temp.contains(context.getString(R.string.calmBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.calmBtn));
            map.put("view", String.valueOf(R.drawable.mood_calm));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.confused))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.confused));
            map.put("view", String.valueOf(R.drawable.mood_confused));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.forgetful))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.forgetful));
            map.put("view", String.valueOf(R.drawable.mood_forgetful));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.shy))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.shy));
            map.put("view", String.valueOf(R.drawable.mood_shy));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.sleepy))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.sleepy));
            map.put("view", String.valueOf(R.drawable.mood_sleepy));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.somnolence))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.somnolence));
            map.put("view", String.valueOf(R.drawable.mood_somnolence));
            listData.add(map);
        }
        // Holds at most six entries, and is empty when every neutral name is found in the stored
        // string.
        return listData;
    }
    /**
     * Applies the same filter to the largest group, twenty-three negative moods from angry to
     * weepy, returned in the order of the blocks below. For example, excluding only the angry name
     * makes anxiety the first entry and leaves twenty-two.
     */
    public List<Map<String, String>> getDataNegative() {
        SharedPreferences SP = context.getSharedPreferences(
                "PTAppearance", 0);
        List<Map<String, String>> listData = new ArrayList<>();
        // Same key as the other groups; each method tests only its own moods, so a negative name
        // excluded here drops out of this list only.
        String temp = SP.getString("setupMood", "");
        if (!temp.contains(context.getString(R.string.angryBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.angryBtn));
            map.put("view", String.valueOf(R.drawable.mood_angry));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.anxietyBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.anxietyBtn));
            map.put("view", String.valueOf(R.drawable.mood_anxious));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.assertive))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.assertive));
            map.put("view", String.valueOf(R.drawable.mood_assertive));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.depressedBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.depressedBtn));
            map.put("view", String.valueOf(R.drawable.mood_depressed));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.fatigued))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.fatigued));
            map.put("view", String.valueOf(R.drawable.mood_fatigued));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.frustrated))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.frustrated));
            map.put("view", String.valueOf(R.drawable.mood_frustrated));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.gloomy))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.gloomy));
            map.put("view", String.valueOf(R.drawable.mood_gloomy));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.impatient))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.impatient));
            map.put("view", String.valueOf(R.drawable.mood_impatient));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.insecure))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.insecure));
            map.put("view", String.valueOf(R.drawable.mood_insecure));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.irritabilityBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.irritabilityBtn));
            map.put("view", String.valueOf(R.drawable.mood_irritable));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.jealous))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.jealous));
            map.put("view", String.valueOf(R.drawable.mood_jealous));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.mean))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.mean));
            map.put("view", String.valueOf(R.drawable.mood_mean));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.moody))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.moody));
            map.put("view", String.valueOf(R.drawable.mood_moody));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.nervous))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.nervous));
            map.put("view", String.valueOf(R.drawable.mood_nervous));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.sadBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.sadBtn));
            map.put("view", String.valueOf(R.drawable.mood_sad));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.scared))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.scared));
            map.put("view", String.valueOf(R.drawable.mood_scared));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.sensitiveBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.sensitiveBtn));
            map.put("view", String.valueOf(R.drawable.mood_sensitive));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.sick))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.sick));
            map.put("view", String.valueOf(R.drawable.mood_sick));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.spacey))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.spacey));
            map.put("view", String.valueOf(R.drawable.mood_spacey));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.stressed))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.stressed));
            map.put("view", String.valueOf(R.drawable.mood_stressed));
            listData.add(map);
        }
        // Uses the fatigueBtn string with the tired drawable, separate from the fatigued entry
        // above; each is checked on its own, so one can be excluded while the other stays.
        if (!temp.contains(context.getString(R.string.fatigueBtn))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.fatigueBtn));
            map.put("view", String.valueOf(R.drawable.mood_tired));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.unbalanced))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.unbalanced));
            map.put("view", String.valueOf(R.drawable.mood_unbalanced));
            listData.add(map);
        }
        if (!temp.contains(context.getString(R.string.weepy))) {
            Map<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.weepy));
            map.put("view", String.valueOf(R.drawable.mood_weepy));
            listData.add(map);
        }
        // Never null; holds up to twenty-three entries.
        return listData;
    }
    /**
     * Returns all thirty-nine moods without reading preferences, so stored exclusions have no
     * effect here. The order is the ten positive moods, then the twenty-three negative ones, then
     * the six neutral ones, which differs from the order of the group methods. With nothing
     * stored, the three filtered lists together hold the same entries as this one.
     */
    public List<Map<String,String>> getAllMood(){
        List<Map<String, String>> listData = new ArrayList<>();
        // Each mapN is a separate map, so no entry shares state with another; the number in each
        // name is one more than that entry's index in the list.
        Map<String, String> map_1 = new HashMap<>();
        map_1.put("title", context.getString(R.string.confident));
        map_1.put("view", String.valueOf(R.drawable.mood_confident));
        listData.add(map_1);
        Map<String, String> map_2 = new HashMap<>();
        map_2.put("title", context.getString(R.string.coquetteBtn));
        map_2.put("view", String.valueOf(R.drawable.mood_coquette));
        listData.add(map_2);
        Map<String, String> map_3 = new HashMap<>();
        map_3.put("title", context.getString(R.string.energized));
        map_3.put("view", String.valueOf(R.drawable.mood_energized));
        listData.add(map_3);
        Map<String, String> map_4 = new HashMap<>();
        map_4.put("title", context.getString(R.string.excited));
        map_4.put("view", String.valueOf(R.drawable.mood_excited));
        listData.add(map_4);
        Map<String, String> map_5 = new HashMap<>();
        map_5.put("title", context.getString(R.string.happyBtn));
        map_5.put("view", String.valueOf(R.drawable.mood_happy));
        listData.add(map_5);
        Map<String, String> map_6 = new HashMap<>();
        map_6.put("title", context.getString(R.string.hopeful));
        map_6.put("view", String.valueOf(R.drawable.mood_hopeful));
        listData.add(map_6);
        Map<String, String> map_7 = new HashMap<>();
        map_7.put("title", context.getString(R.string.hungry));
        map_7.put("view", String.valueOf(R.drawable.mood_hungry));
        listData.add(map_7);
        Map<String, String> map_8 = new HashMap<>();
        map_8.put("title", context.getString(R.string.hyper));
        map_8.put("view", String.valueOf(R.drawable.mood_hyper));
        listData.add(map_8);
        Map<String, String> map_9= new HashMap<>();
        map_9.put("title", context.getString(R.string.in_love));
        map_9.put("view", String.valueOf(R.drawable.mood_in_love));
        listData.add(map_9);
        Map<String, String> map_10 = new HashMap<>();
        map_10.put("title", context.getString(R.string.refreshed));
        map_10.put("view", String.valueOf(R.drawable.mood_refreshed));
        listData.add(map_10);
        // Negative moods start here at index ten and follow the same order as in the negative
        // method.
        Map<String, String> map_11 = new HashMap<>();
        map_11.put("title", context.getString(R.string.angryBtn));
        map_11.put("view", String.valueOf(R.drawable.mood_angry));
        listData.add(map_11);
        Map<String, String> map_12 = new HashMap<>();
        map_12.put("title", context.getString(R.string.anxietyBtn));
        map_12.put("view", String.valueOf(R.drawable.mood_anxious));
        listData.add(map_12);
        Map<String, String> map_13 = new HashMap<>();
        map_13.put("title", context.getString(R.string.assertive));
        map_13.put("view", String.valueOf(R.drawable.mood_assertive));
        listData.add(map_13);
        Map<String, String> map_14 = new HashMap<>();
        map_14.put("title", context.getString(R.string.depressedBtn));
        map_14.put("view", String.valueOf(R.drawable.mood_depressed));
        listData.add(map_14);
        Map<String, String> map_15 = new HashMap<>();
        map_15.put("title", context.getString(R.string.fatigued));
        map_15.put("view", String.valueOf(R.drawable.mood_fatigued));
        listData.add(map_15);
        Map<String, String> map_16 = new HashMap<>();
        map_16.put("title", context.getString(R.string.frustrated));
        map_16.put("view", String.valueOf(R.drawable.mood_frustrated));
        listData.add(map_16);
        Map<String, String> map_17 = new HashMap<>();
        map_17.put("title", context.getString(R.string.gloomy));
        map_17.put("view", String.valueOf(R.drawable.mood_gloomy));
        listData.add(map_17);
        Map<String, String> map_18 = new HashMap<>();
        map_18.put("title", context.getString(R.string.impatient));
        map_18.put("view", String.valueOf(R.drawable.mood_impatient));
        listData.add(map_18);
        Map<String, String> map_19 = new HashMap<>();
        map_19.put("title", context.getString(R.string.insecure));
        map_19.put("view", String.valueOf(R.drawable.mood_insecure));
        listData.add(map_19);
        Map<String, String> map_20 = new HashMap<>();
        map_20.put("title",context.getString(R.string.irritabilityBtn));
        map_20.put("view", String.valueOf(R.drawable.mood_irritable));
        listData.add(map_20);
        Map<String, String> map_21 = new HashMap<>();
        map_21.put("title", context.getString(R.string.jealous));
        map_21.put("view", String.valueOf(R.drawable.mood_jealous));
        listData.add(map_21);
        Map<String, String> map_22 = new HashMap<>();
        map_22.put("title", context.getString(R.string.mean));
        map_22.put("view", String.valueOf(R.drawable.mood_mean));
        listData.add(map_22);
        Map<String, String> map_23 = new HashMap<>();
        map_23.put("title", context.getString(R.string.moody));
        map_23.put("view", String.valueOf(R.drawable.mood_moody));
        listData.add(map_23);
        Map<String, String> map_24 = new HashMap<>();
        map_24.put("title", context.getString(R.string.nervous));
        map_24.put("view", String.valueOf(R.drawable.mood_nervous));
        listData.add(map_24);
        Map<String, String> map_25 = new HashMap<>();
        map_25.put("title", context.getString(R.string.sadBtn));
        map_25.put("view", String.valueOf(R.drawable.mood_sad));
        listData.add(map_25);
        Map<String, String> map_26 = new HashMap<>();
        map_26.put("title", context.getString(R.string.scared));
        map_26.put("view", String.valueOf(R.drawable.mood_scared));
        listData.add(map_26);
        Map<String, String> map_27 = new HashMap<>();
        map_27.put("title", context.getString(R.string.sensitiveBtn));
        map_27.put("view", String.valueOf(R.drawable.mood_sensitive));
        listData.add(map_27);
        Map<String, String> map_28 = new HashMap<>();
        map_28.put("title", context.getString(R.string.sick));
        map_28.put("view", String.valueOf(R.drawable.mood_sick));
        listData.add(map_28);
        Map<String, String> map_29 = new HashMap<>();
        map_29.put("title", context.getString(R.string.spacey));
        map_29.put("view", String.valueOf(R.drawable.mood_spacey));
        listData.add(map_29);
        Map<String, String> map_30 = new HashMap<>();
        map_30.put("title", context.getString(R.string.stressed));
        map_30.put("view", String.valueOf(R.drawable.mood_stressed));
        listData.add(map_30);
        Map<String, String> map_31 = new HashMap<>();
        map_31.put("title", context.getString(R.string.fatigueBtn));
        // As in the negative method, the fatigueBtn title pairs with the tired drawable, so
        // entries thirty and fourteen carry different names and icons.
        map_31.put("view", String.valueOf(R.drawable.mood_tired));
        listData.add(map_31);
        Map<String, String> map_32 = new HashMap<>();
        map_32.put("title", context.getString(R.string.unbalanced));
        map_32.put("view", String.valueOf(R.drawable.mood_unbalanced));
        listData.add(map_32);
        Map<String, String> map_33 = new HashMap<>();
        map_33.put("title", context.getString(R.string.weepy));
        map_33.put("view", String.valueOf(R.drawable.mood_weepy));
        listData.add(map_33);
        // Neutral moods start here at index thirty-three and run to the last index, thirty-eight.
        Map<String, String> map_34 = new HashMap<>();
        map_34.put("title", context.getString(R.string.calmBtn));
        map_34.put("view", String.valueOf(R.drawable.mood_calm));
        listData.add(map_34);
        Map<String, String> map_35 = new HashMap<>();
        map_35.put("title", context.getString(R.string.confused));
        map_35.put("view", String.valueOf(R.drawable.mood_confused));
        listData.add(map_35);
        Map<String, String> map_36 = new HashMap<>();
        map_36.put("title", context.getString(R.string.forgetful));
        map_36.put("view", String.valueOf(R.drawable.mood_forgetful));
        listData.add(map_36);
        Map<String, String> map_37 = new HashMap<>();
        map_37.put("title", context.getString(R.string.shy));
        map_37.put("view", String.valueOf(R.drawable.mood_shy));
        listData.add(map_37);
        Map<String, String> map_38 = new HashMap<>();
        map_38.put("title", context.getString(R.string.sleepy));
        map_38.put("view", String.valueOf(R.drawable.mood_sleepy));
        listData.add(map_38);
        Map<String, String> map_39 = new HashMap<>();
        map_39.put("title", context.getString(R.string.somnolence));
        map_39.put("view", String.valueOf(R.drawable.mood_somnolence));
        listData.add(map_39);

        // Always thirty-nine new entries, so callers may change the returned list or maps without
        // affecting later calls.
        return listData;
    }

}
