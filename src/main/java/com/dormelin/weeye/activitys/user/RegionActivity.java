/*
 * Builds the country picker. onCreate parses the raw country JSON into RegionInfo objects kept in
 * mRegions. In the same loop it fills a parallel list of row strings for a plain ListView. Because
 * both lists are filled in the same order, a tapped row position indexes straight into mRegions,
 * and that RegionInfo is returned as the result extra before the activity finishes.
 */
package com.dormelin.weeye.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.RegionInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import org.json.JSONException;

import java.util.ArrayList;

/** Lists the countries of R.raw.country; a tap returns the pick as "regionInfo". */
public class RegionActivity extends BaseActivity {
    /**
     * Holds the parsed regions in list order, so each ListView row position indexes into it.
     */
    private final ArrayList<RegionInfo> mRegions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        getTopTitleView();
        mCenter.setText(R.string.user_region);
        ArrayList<String> names = new ArrayList<>();
        try {
            // When parsing throws, the catch keeps whatever rows were added so far and the screen
            // still opens, possibly with an empty list.
            BaseJSONArray array = new BaseJSONArray(CommonUtils.getStringDataByResourceId(this, R.raw.country));
            for (int i = 0; i < array.length(); i++) {
                BaseJSONObject o = array.optJSONObject(i);
                RegionInfo info = new RegionInfo();
                info.setCountryCode(o.optString("countryCode"));
                info.setPhoneCode(o.optString("phoneCode"));
                info.setLanguage(o.optString("language"));
                info.setRegionName(o.optString("name"));
                // The display name starts out as the plain name.
                info.setRegionDisplayName(info.getRegionName());
                mRegions.add(info);
                // Row text is the name, two spaces, a plus and the dialling code; a phoneCode of
                // 44 shows as "Name  +44".
                names.add(info.getRegionName() + "  +" + info.getPhoneCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView listView = (ListView) findViewById(R.id.region_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // position matches mRegions because names and mRegions grew in step in the loop above.
            data.putExtra("regionInfo", mRegions.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
