/*
 * Search screen that offers every radio in an autocomplete box and lists earlier search picks
 * below it. Choosing a radio in either place returns it to the calling screen and closes this one.
 * A pick from the autocomplete is also written to the search history first, and the history list
 * is rebuilt so it shows the new entry. Both paths end in toStreamActivity, which finds the radio
 * by its channel number in the shared radio list.
 */
package com.elrebex.canliradyoo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.ActSearchAdapter;
import com.elrebex.canliradyoo.adapter.LvSearchHistoryAdapter;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;
import com.elrebex.canliradyoo.util.Utils;

import java.util.List;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        fillActSearch();
        fillLvSearchHistory();
    }

    public void imbBackClick(View v) {
        finish();
    }

    private void fillActSearch() {
        final List<Radio> radioList = Singleton.getRadioList(this);
        final AutoCompleteTextView actSearch = findViewById(R.id.actSearch);
        final ActSearchAdapter adapter = new ActSearchAdapter(this, radioList);
        actSearch.setAdapter(adapter);
        // Records the pick in the search history and refreshes the list below before leaving.
        actSearch.setOnItemClickListener((parent, view, position, id) -> {
            final Radio radio = (Radio) adapter.getItem(position);
            actSearch.setText(radio.getKanalAdi());
            actSearch.setSelection(actSearch.getText().length());
            SharedPreferencesUtil.setSearchHistory(this, radio.getKanalNo());
            fillLvSearchHistory();
            toStreamActivity(radio.getKanalNo());
        });
    }

    private void fillLvSearchHistory() {
        // Rebuilt from SharedPreferencesUtil with a new adapter on each call, so calling it again
        // after a history write shows the new entry.
        final List<Radio> radioList = SharedPreferencesUtil.getSearchHistory(this);
        final ListView lvSearchHistory = findViewById(R.id.lvSearchHistory);
        final LvSearchHistoryAdapter adapter = new LvSearchHistoryAdapter(this, radioList);
        lvSearchHistory.setAdapter(adapter);
        lvSearchHistory.setOnItemClickListener((parent, view, position, id) -> {
            final Radio radio = (Radio) adapter.getItem(position);
            toStreamActivity(radio.getKanalNo());
        });
    }

    /**
     * Finds the radio by its channel number in the shared list and returns it to the caller as a
     * RESULT_OK intent built by StreamActivity.newIntent, rather than starting StreamActivity
     * itself.
     */
    public void toStreamActivity(int id) {
        final List<Radio> radios = Singleton.getRadioList(this);
        final int radioPositionById = Utils.findRadioPositionById(id, this);
        final Radio radio = radios.get(radioPositionById);
        setResult(Activity.RESULT_OK, StreamActivity.newIntent(this, radio));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        imbBackClick(null);
    }
}
