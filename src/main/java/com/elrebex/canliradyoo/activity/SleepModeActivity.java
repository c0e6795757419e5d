/*
 * Lets the user pick a sleep timer length and returns it to the caller as a result, then closes. A
 * list of preset amounts and a free-text field both end in onTimeSelected, which puts a long under
 * BUNDLE_TIME with RESULT_OK, while the countdown button returns 0 instead. While the screen is
 * started it listens on the default EventBus: it shows that button when a countdown tick event
 * arrives and hides it on a finish event.
 */
package com.elrebex.canliradyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.SleepModeRecyclerViewAdapter;
import com.elrebex.canliradyoo.entity.SleepModeItem;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerTickEvent;
import com.elrebex.canliradyoo.listener.OnRecyclerViewItemClickListener;
import com.elrebex.canliradyoo.util.DateUtil;
import com.elrebex.canliradyoo.view.CursorDisabledEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SleepModeActivity extends BaseActivity implements OnRecyclerViewItemClickListener<SleepModeItem>, View.OnClickListener {

    public static final String BUNDLE_TIME = "result_time";

    /**
     * Upper bound for the typed amount; typing 12000 is rewritten as 9999 before it is formatted.
     */
    private static final int MAX_MINUTES = 9999;

    private CursorDisabledEditText editTextSpecialTime;
    private Button buttonCountDownTimer;
    private RecyclerView recyclerViewSleepMode;

    /**
     * This is a plain explicit intent, and setResult only reaches a caller that starts it for a
     * result.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SleepModeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_mode);
        initScreen();
        initSpecialTime();
        fillTimes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop pairs the two calls. The subscriber methods
        // then only run while the screen is started, and the activity is never registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initScreen() {
        // Hides the season section of the layout, which this screen leaves out.
        findViewById(R.id.linearlayout_season).setVisibility(View.GONE);
        editTextSpecialTime = findViewById(R.id.edittext_special_time);
        buttonCountDownTimer = findViewById(R.id.button_cancel_countdown);
        recyclerViewSleepMode = findViewById(R.id.recyclerview_sleep_mode);
        buttonCountDownTimer.setOnClickListener(this);
    }

    private void initSpecialTime() {
        editTextSpecialTime.addTextChangedListener(textWatcher);
        editTextSpecialTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send action is handled, and it is consumed even when the text does not
                // split into exactly two words, in which case no result is sent. Other actions
                // return false and get the default handling. The typed number is always treated as
                // minutes.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String valueAsString = editTextSpecialTime.getText().toString().trim();
                    String[] splitString = valueAsString.split(" ");
                    // Two words means the watcher has already rewritten the input as its formatted
                    // text, whose first word is the number.
                    if (splitString.length == 2) {
                        long valueAsLong = DateUtil.getTimeInMillisFromString(splitString[0], findDimension(TimeUnit.MINUTES));
                        onTimeSelected(valueAsLong);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void fillTimes() {
        List<SleepModeItem> preparedList = prepareSleepModeItems();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewSleepMode.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerViewSleepMode.getContext(), linearLayoutManager.getOrientation());
        recyclerViewSleepMode.addItemDecoration(divider);
        SleepModeRecyclerViewAdapter sleepModeRecyclerViewAdapter = new SleepModeRecyclerViewAdapter(preparedList, this, this);
        recyclerViewSleepMode.setAdapter(sleepModeRecyclerViewAdapter);
    }

    @Override
    public void onItemClick(SleepModeItem data) {
        // The amount is passed as text with the Calendar field for its unit. For example, the
        // 2-hour item sends "2" with Calendar.HOUR, and the 90-minute item sends "90" with
        // Calendar.MINUTE.
        long timeInMillis = DateUtil.getTimeInMillisFromString(String.valueOf(data.getAmount()),
                findDimension(data.getTimeUnit()));
        onTimeSelected(timeInMillis);
    }

    private int findDimension(TimeUnit timeUnit) {
        // Any unit other than HOURS, MINUTES included, maps to the minute field.
        return timeUnit == TimeUnit.HOURS ? Calendar.HOUR : Calendar.MINUTE;
    }

    /**
     * Both selection paths end here: the result carries the length under BUNDLE_TIME, and finish
     * closes the screen right away.
     */
    private void onTimeSelected(long time) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_TIME, time);
        setResult(RESULT_OK, intent);
        finish();
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                // Each change is rewritten into the minute_count plural text for the parsed
                // number. With two words only the first is parsed; otherwise the whole trimmed
                // text is parsed. Non-numeric input, three or more words, or a number beyond int
                // range all throw and land in the catch.
                String changedText = charSequence.toString();
                if (!TextUtils.isEmpty(changedText)) {
                    String[] splitString = changedText.split(" ");
                    int splitAmount;
                    if (splitString.length == 2) {
                        splitAmount = Integer.parseInt(splitString[0]);
                    } else {
                        splitAmount = Integer.parseInt(changedText.trim());
                    }

                    if (splitAmount > MAX_MINUTES) {
                        splitAmount = MAX_MINUTES;
                    }

                    String writtenString = getResources().getQuantityString(R.plurals.minute_count, splitAmount, splitAmount);
                    // The listener is detached around setText because setText fires onTextChanged
                    // again, which would otherwise re-enter this method.
                    editTextSpecialTime.removeTextChangedListener(textWatcher);
                    editTextSpecialTime.setText(writtenString);
                    editTextSpecialTime.addTextChangedListener(textWatcher);
                    String[] splitArray = writtenString.split(" ");
                    // Places the cursor right after the number, so further typing edits the digits
                    // rather than the words after them.
                    editTextSpecialTime.setSelection(splitArray[0].length());
                }
            } catch (NumberFormatException e) {
                // Invalid input empties the field, again with the watcher detached so the cleared
                // text is not parsed again.
                editTextSpecialTime.removeTextChangedListener(textWatcher);
                editTextSpecialTime.setText("");
                editTextSpecialTime.addTextChangedListener(textWatcher);
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private List<SleepModeItem> prepareSleepModeItems() {
        // This is the display order of the presets; the 90-minute item sits between the 1- and
        // 2-hour items, so the list is sorted by length.
        List<SleepModeItem> sleepModeItems = new ArrayList<>();
        sleepModeItems.add(new SleepModeItem(15, TimeUnit.MINUTES));
        sleepModeItems.add(new SleepModeItem(30, TimeUnit.MINUTES));
        sleepModeItems.add(new SleepModeItem(45, TimeUnit.MINUTES));
        sleepModeItems.add(new SleepModeItem(1, TimeUnit.HOURS));
        sleepModeItems.add(new SleepModeItem(90, TimeUnit.MINUTES));
        sleepModeItems.add(new SleepModeItem(2, TimeUnit.HOURS));
        sleepModeItems.add(new SleepModeItem(3, TimeUnit.HOURS));
        sleepModeItems.add(new SleepModeItem(6, TimeUnit.HOURS));
        sleepModeItems.add(new SleepModeItem(9, TimeUnit.HOURS));
        sleepModeItems.add(new SleepModeItem(12, TimeUnit.HOURS));
        return sleepModeItems;
    }

    @Subscribe
    public void onSleepModeCountDownTimerTickEvent(SleepModeCountDownTimerTickEvent event) {
        // A tick event means a countdown is running, so the button becomes visible; the finish
        // event below hides it again.
        buttonCountDownTimer.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onSleepModeCountDownTimerFinishEvent(SleepModeCountDownTimerFinishEvent event) {
        buttonCountDownTimer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The only view given this listener is the countdown button, which returns 0 as the time
        // instead of a length.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_TIME, 0L);
        setResult(RESULT_OK, intent);
        finish();
    }
}
