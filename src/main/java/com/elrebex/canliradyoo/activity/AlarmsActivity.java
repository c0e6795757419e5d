/*
 * Shows the saved alarms in a vertical list and opens the alarm setup screen when the add button
 * is tapped. When that screen comes back with RESULT_OK, the list is rebuilt from stored
 * preferences so that changes made there appear.
 */
package com.elrebex.canliradyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.AlarmsRecyclerViewAdapter;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;

public class AlarmsActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AlarmsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms);
        initViews();
    }

    private void initViews() {
        initRecyclerViewAlarms();
        findViewById(R.id.button_add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SetupAlarmActivity.newInstance(AlarmsActivity.this, null, null);
                // The request code 0 is never checked in onActivityResult, so any OK result from a
                // child activity reloads the list.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initRecyclerViewAlarms() {
        RecyclerView recyclerViewAlarms = findViewById(R.id.recyclerview_alarms);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewAlarms.setLayoutManager(layoutManager);
        // A new adapter is built from the stored alarms on every call, so calling this again
        // replaces the whole list instead of updating it in place.
        AlarmsRecyclerViewAdapter adapter = new AlarmsRecyclerViewAdapter(SharedPreferencesUtil.getAlarms(this), this);
        recyclerViewAlarms.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the list. A cancelled setup leaves it unchanged.
        if (resultCode == RESULT_OK) {
            initRecyclerViewAlarms();
        }
    }
}
