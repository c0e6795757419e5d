/*
 * Lets the user create or edit a radio alarm by picking a channel, a time, optional weekdays and
 * an automatic stop length, then saves and schedules it. onCreate reads the radio and alarm from
 * the intent, and initViews fills the controls from any existing alarm. Every time or weekday
 * change rebuilds the summary text and pickedCalendar through setTextViewRepeatingDays. On save,
 * prepareAlarm creates or updates the alarm, findFirstInterval moves pickedCalendar to the first
 * accepted weekday and returns the delay to it, and AlarmHelper builds the repeating times before
 * AlarmJob schedules the alarm. With FEATURES_CLOSED set, the active, stop, weekday and record
 * controls are hidden, but their state is still read on save.
 */
package com.elrebex.canliradyoo.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.ActSearchAdapter;
import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.entity.RepeatingTime;
import com.elrebex.canliradyoo.helper.AlarmHelper;
import com.elrebex.canliradyoo.job.AlarmJob;
import com.elrebex.canliradyoo.util.DateUtil;
import com.elrebex.canliradyoo.util.Singleton;
import com.elrebex.canliradyoo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SetupAlarmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra key for the Alarm being edited; the channel travels under the separate "radio" key.
     */
    public static final String BUNDLE_ALARM = "bundle_alarm";

    private static final boolean FEATURES_CLOSED = true; // Alarm tekrar seçenekleri kapatıldı, açılabilir.

    /**
     * Minutes typed into the stop field, kept in step by its TextWatcher; 0 when the field is
     * empty or holds only the suffix.
     */
    private int stopAutomaticallyMinute = 0;

    private Radio radioSelected;
    private Alarm alarm;
    /**
     * Next firing of the picked time. setTextViewRepeatingDays assigns it each time the time or
     * the days change, and findFirstInterval moves it forward.
     */
    private Calendar pickedCalendar;
    /**
     * Localized short names of the checked days, always in Monday-to-Sunday order; rebuilt from
     * scratch by setTextViewRepeatingDays.
     */
    private List<String> checkedDays = new ArrayList<>();

    private ImageView imageViewChannel;
    private AutoCompleteTextView autoCompleteTextViewChannel;
    private TimePicker timePickerAlarm;
    private CheckBox checkBoxAlarmActive;
    private EditText editTextStopAutomatically;
    private TextView textViewRepeatingDays;

    private CheckBox checkBoxMon;
    private CheckBox checkBoxTue;
    private CheckBox checkBoxWed;
    private CheckBox checkBoxThu;
    private CheckBox checkBoxFri;
    private CheckBox checkBoxSat;
    private CheckBox checkBoxSun;

    private CheckBox checkBoxSaveBroadcast;

    private AlarmManager alarmManager;

    public SetupAlarmActivity() {
    }

    /**
     * Either argument may be null: a null alarm opens an empty form for a new alarm, and a null
     * radio falls back to the alarm's own radio in onCreate.
     */
    public static Intent newInstance(Context context, Radio radio, Alarm alarm) {
        Intent intent = new Intent(context, SetupAlarmActivity.class);
        intent.putExtra("radio", (Parcelable) radio);
        intent.putExtra(BUNDLE_ALARM, alarm);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_alarm);

        radioSelected = (Radio) getIntent().getSerializableExtra("radio");
        alarm = getIntent().getParcelableExtra(BUNDLE_ALARM);
        // An explicitly passed radio wins over the one stored in the alarm.
        if (alarm != null && radioSelected == null) {
            radioSelected = alarm.getRadio();
        }

        initViews();
    }

    private void initViews() {
        imageViewChannel = findViewById(R.id.imageview_channel);
        autoCompleteTextViewChannel = findViewById(R.id.autocompletetextview_channel);
        timePickerAlarm = findViewById(R.id.timepicker_alarm);
        checkBoxAlarmActive = findViewById(R.id.checkbox_alarm_active);
        editTextStopAutomatically = findViewById(R.id.edittext_stop_automatically);
        textViewRepeatingDays = findViewById(R.id.textview_repeating_days);

        checkBoxMon = findViewById(R.id.checkbox_mon);
        checkBoxTue = findViewById(R.id.checkbox_tue);
        checkBoxWed = findViewById(R.id.checkbox_wed);
        checkBoxThu = findViewById(R.id.checkbox_thu);
        checkBoxFri = findViewById(R.id.checkbox_fri);
        checkBoxSat = findViewById(R.id.checkbox_sat);
        checkBoxSun = findViewById(R.id.checkbox_sun);

        checkBoxSaveBroadcast = findViewById(R.id.checkbox_save_broadcast);

        // FEATURES_CLOSED is a constant true, so these controls are hidden on every start.
        if (FEATURES_CLOSED) {
            chooseFeature();
        }
        // Order matters: the time picker and checkboxes must hold the alarm's values before
        // setTextViewRepeatingDays computes the summary and pickedCalendar from them.
        fillAutoCompleteTextViewChannel();
        initTimePickerAlarm();
        initEditTextStopAutomatically();
        fillCheckBoxes();
        setTextViewRepeatingDays();
        fixCheckBoxes();

        findViewById(R.id.button_alarm_save).setOnClickListener(this);

        // Day listeners are attached only after fillCheckBoxes, so restoring a saved alarm's days
        // does not recompute the summary once per box; the explicit setTextViewRepeatingDays call
        // above does it once.
        checkBoxMon.setOnCheckedChangeListener(this);
        checkBoxTue.setOnCheckedChangeListener(this);
        checkBoxWed.setOnCheckedChangeListener(this);
        checkBoxThu.setOnCheckedChangeListener(this);
        checkBoxFri.setOnCheckedChangeListener(this);
        checkBoxSat.setOnCheckedChangeListener(this);
        checkBoxSun.setOnCheckedChangeListener(this);
    }

    // Şimdilik kapalı
    private void chooseFeature() {
        // Hides the rows for active/stop, repeating days and the day checkboxes, plus the record
        // box.
        findViewById(R.id.linearlayout_active_stop).setVisibility(View.GONE);
        findViewById(R.id.linearlayout_repeating_days).setVisibility(View.GONE);
        findViewById(R.id.linearlayout_checkboxes).setVisibility(View.GONE);
        checkBoxSaveBroadcast.setVisibility(View.GONE);
    }

    private void fillAutoCompleteTextViewChannel() {
        if (radioSelected != null) {
            setAutoCompleteTextViewChannel(radioSelected);
        }

        final List<Radio> radioList = Singleton.getRadioList(this);
        final ActSearchAdapter adapter = new ActSearchAdapter(this, radioList);
        autoCompleteTextViewChannel.setAdapter(adapter);
        // Only a pick from the suggestion list changes radioSelected; typed text alone leaves the
        // earlier choice in place.
        autoCompleteTextViewChannel.setOnItemClickListener((parent, view, position, id) -> {
            final Radio radio = (Radio) adapter.getItem(position);
            setAutoCompleteTextViewChannel(radio);
            radioSelected = radio;
        });
    }

    private void setAutoCompleteTextViewChannel(Radio radio) {
        String kanalAdi = radio.getKanalAdi();
        autoCompleteTextViewChannel.setText(kanalAdi);
        autoCompleteTextViewChannel.setSelection(autoCompleteTextViewChannel.getText().length());
        Utils.setChannelLogo(radio.getKanalLogo(), imageViewChannel, this);
    }

    private void initTimePickerAlarm() {
        timePickerAlarm.setIs24HourView(true);
        // Any time change moves pickedCalendar and updates the summary.
        timePickerAlarm.setOnTimeChangedListener((view, hourOfDay, minute) -> setTextViewRepeatingDays());
        if (alarm != null) {
            // repeatingHour is stored unpadded as hour:minute, e.g. "7:5" for 07:05, which
            // Integer.parseInt reads as 7 and 5.
            String[] split = alarm.getRepeatingHour().split(":");
            timePickerAlarm.setCurrentHour(Integer.parseInt(split[0]));
            timePickerAlarm.setCurrentMinute(Integer.parseInt(split[1]));
        }
    }

    private void initEditTextStopAutomatically() {
        final String minutesAfter = getString(R.string.minutes_after);
        final InputFilter[] fil = new InputFilter[1];
        // Room for up to three digits, one space and the suffix: the digits plus the space use the
        // four extra characters.
        fil[0] = new InputFilter.LengthFilter(4 + minutesAfter.length());
        editTextStopAutomatically.setFilters(fil);
        editTextStopAutomatically.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is kept as digits, a space and the suffix. Typing "5" into an empty
                // field: the text lacks the suffix, so it is rewritten as "5 " plus the suffix,
                // which fires this method again; that pass finds the suffix, cuts it and the space
                // off and sets the minutes to 5.
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    final int minutesAfterLength = minutesAfter.length() + 1;
                    if (!str.contains(minutesAfter)) {
                        // A letter deleted from the suffix leaves its rest: only the digits count.
                        str = str.replaceAll("[^0-9]", "");
                        editTextStopAutomatically.setText(str + " " + minutesAfter);
                        stopAutomaticallyMinute = Integer.parseInt(str);
                    } else {
                        if (str.length() - minutesAfterLength != 0) {
                            stopAutomaticallyMinute = Integer.parseInt(str.substring(0, str.length() - minutesAfterLength));
                        } else
                            stopAutomaticallyMinute = 0;
                    }
                    // Deleting the last digit leaves only the space and the suffix, so the field
                    // is cleared and the following empty pass is skipped; otherwise the cursor
                    // goes back before the space, where the next digit belongs.
                    int textLength = editTextStopAutomatically.getText().length();
                    if (textLength == minutesAfterLength) {
                        editTextStopAutomatically.setText("");
                    } else {
                        editTextStopAutomatically.setSelection(textLength - minutesAfterLength);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // An edited alarm starts with its own length; the watcher adds the suffix and the minutes.
        if (alarm != null && alarm.getAlarmLength() != 0) {
            // The stored length is in milliseconds: 1,800,000 shows as 30.
            editTextStopAutomatically.setText(String.valueOf(alarm.getAlarmLength() / 60000));
        }
    }

    private void fillCheckBoxes() {
        // A new alarm has nothing to restore, so the controls keep their layout state.
        if (alarm != null) {
            checkBoxAlarmActive.setChecked(alarm.isActive());

            List<RepeatingTime> repeatingTimes = alarm.getRepeatingTimes();
            if (repeatingTimes != null) {
                for (RepeatingTime rt : repeatingTimes) {
                    // A one-off alarm's single entry (NO_INTERVAL) names no weekday.
                    if (rt.getInterval() == RepeatingTime.NO_INTERVAL) continue;
                    // Each repeating entry marks the weekday of its start time, so an alarm with
                    // Monday and Friday entries checks those two boxes.
                    int dayOfWeek = rt.getStartingTime().get(Calendar.DAY_OF_WEEK);
                    switch (dayOfWeek) {
                        case Calendar.SUNDAY:
                            checkBoxSun.setChecked(true);
                            break;
                        case Calendar.MONDAY:
                            checkBoxMon.setChecked(true);
                            break;
                        case Calendar.TUESDAY:
                            checkBoxTue.setChecked(true);
                            break;
                        case Calendar.WEDNESDAY:
                            checkBoxWed.setChecked(true);
                            break;
                        case Calendar.THURSDAY:
                            checkBoxThu.setChecked(true);
                            break;
                        case Calendar.FRIDAY:
                            checkBoxFri.setChecked(true);
                            break;
                        case Calendar.SATURDAY:
                            checkBoxSat.setChecked(true);
                            break;
                    }
                }
            }

            checkBoxSaveBroadcast.setChecked(alarm.isRecord());
        }
    }

    private void setTextViewRepeatingDays() {

        StringBuilder sb = new StringBuilder();
        // Cleared first so unchecked days drop out; the order of the adds below fixes the
        // Monday-first order of the summary.
        checkedDays.clear();

        if (checkBoxMon.isChecked()) checkedDays.add(getString(R.string.mon));
        if (checkBoxTue.isChecked()) checkedDays.add(getString(R.string.tue));
        if (checkBoxWed.isChecked()) checkedDays.add(getString(R.string.wed));
        if (checkBoxThu.isChecked()) checkedDays.add(getString(R.string.thu));
        if (checkBoxFri.isChecked()) checkedDays.add(getString(R.string.fri));
        if (checkBoxSat.isChecked()) checkedDays.add(getString(R.string.sat));
        if (checkBoxSun.isChecked()) checkedDays.add(getString(R.string.sun));

        // The next occurrence of the picked time, with or without checked days. If that time has
        // already passed today it moves to tomorrow, so 07:00 picked at 09:30 becomes tomorrow
        // 07:00.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        pickedCalendar = Calendar.getInstance(Locale.getDefault());
        pickedCalendar.set(Calendar.HOUR_OF_DAY, DateUtil.getTimePickerHour(timePickerAlarm));
        pickedCalendar.set(Calendar.MINUTE, DateUtil.getTimePickerMinute(timePickerAlarm));
        pickedCalendar.set(Calendar.SECOND, 0);
        pickedCalendar.set(Calendar.MILLISECOND, 0);

        if (calendar.after(pickedCalendar))
            pickedCalendar.add(Calendar.DATE, 1);

        // One day and all seven days use their own strings; two to six days are joined by the loop
        // below.
        if (!checkedDays.isEmpty()) {
            final int size = checkedDays.size();
            if (size == 1) {
                textViewRepeatingDays.setText(getString(R.string.all_with_string, checkedDays.get(0)));
            } else if (size != 7) {
                // With Mon, Wed and Fri checked this builds "Mon, Wed and Fri": the first name
                // alone, middle ones after a comma, the last after the localized "and". Two days
                // give "Mon and Tue".
                for (int i = 0; i < size; i++) {
                    final String s = checkedDays.get(i);
                    if (i == size - 1) {
                        sb.append(" ");
                        sb.append(getString(R.string.and));
                        sb.append(" ");
                    } else if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(s);
                }
                textViewRepeatingDays.setText(getString(R.string.all_with_string, sb.toString()));
            } else {
                textViewRepeatingDays.setText(getString(R.string.all_days));
            }
        } else {
            // No checked day means a one-off alarm at that next occurrence.
            Date date = pickedCalendar.getTime();
            sb.append(new SimpleDateFormat(DateUtil.DATE_FORMAT_ALARM, Locale.getDefault()).format(date));

            textViewRepeatingDays.setText(getString(R.string.only_when, sb.toString()));
        }
    }

    private void fixCheckBoxes() {
        // width = height (kare)
        checkBoxMon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the resize runs only after the first layout, not after every
                // layout the resize itself causes.
                checkBoxMon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Monday's measured width becomes the height of all seven boxes, making them
                // square.
                int width = checkBoxMon.getMeasuredWidth();

                checkBoxMon.setHeight(width);
                checkBoxTue.setHeight(width);
                checkBoxWed.setHeight(width);
                checkBoxThu.setHeight(width);
                checkBoxFri.setHeight(width);
                checkBoxSat.setHeight(width);
                checkBoxSun.setHeight(width);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_alarm_save:
                prepareAlarm();
                // When a new alarm has no radio, prepareAlarm shows an alert and leaves alarm
                // null, so nothing is scheduled and the screen stays open.
                if (alarm != null) {
                    // Job servisi
                    AlarmJob.scheduleJob(alarm, true, 0);
                    setResult(Activity.RESULT_OK);
                    Utils.makeToast(getString(R.string.toast_alarm_added), this);
                    finish();
                }
                break;
        }
    }

    private void prepareAlarm() {
        if (radioSelected == null) {
            Utils.makeAlert(getString(R.string.alert_please_select_alarm), getString(R.string.alarm), this);
            return;
        }
        // Editing keeps the alarm's id; a new alarm takes the current time in milliseconds as its
        // id.
        if (alarm == null) {
            alarm = new Alarm();
            alarm.setId(System.currentTimeMillis());
        }
        alarm.setRadio(radioSelected);
        alarm.setActive(checkBoxAlarmActive.isChecked());
        // Minutes to milliseconds: 30 becomes 1,800,000, and 0 stays 0.
        alarm.setAlarmLength(stopAutomaticallyMinute * 60 * 1000);
        alarm.setRecord(checkBoxSaveBroadcast.isChecked());
        // This call also moves pickedCalendar forward to the first accepted weekday, which the
        // following steps rely on.
        final long first = findFirstInterval(
                checkBoxMon.isChecked(),
                checkBoxTue.isChecked(),
                checkBoxWed.isChecked(),
                checkBoxThu.isChecked(),
                checkBoxFri.isChecked(),
                checkBoxSat.isChecked(),
                checkBoxSun.isChecked()
        );
        alarm.setFirstInterval(first);
        // Now with seconds zeroed plus the delay lands on the first firing found above, up to the
        // milliseconds between the two clock reads.
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + first); // mevcut baz zaman
        // pickedCalendar then moves a day past that first firing before both calendars go to
        // AlarmHelper.generateRepeatingTimes.
        pickedCalendar.add(Calendar.DATE, 1);

        List<RepeatingTime> repeatingTimes = AlarmHelper.generateRepeatingTimes(
                checkBoxMon.isChecked(),
                checkBoxTue.isChecked(),
                checkBoxWed.isChecked(),
                checkBoxThu.isChecked(),
                checkBoxFri.isChecked(),
                checkBoxSat.isChecked(),
                checkBoxSun.isChecked(),
                currentCalendar,
                pickedCalendar
        );

        alarm.setRepeatingTimes(repeatingTimes);
        // Not zero-padded: 07:05 is saved as "7:5", the form initTimePickerAlarm splits back.
        alarm.setRepeatingHour(String.format("%s:%s", timePickerAlarm.getCurrentHour(), timePickerAlarm.getCurrentMinute()));
        // The summary text shown on screen is saved as the alarm's description.
        alarm.setRepeatingTimesDescription(textViewRepeatingDays.getText().toString());
    }

    /**
     * Starts at pickedCalendar's weekday and tries at most seven days, moving pickedCalendar
     * forward one day each time AlarmHelper.checkToAddInterval rejects the weekday. On a match it
     * returns pickedCalendar minus the current time (seconds zeroed) in milliseconds. Example:
     * picked Tuesday 07:00 with only Thursday checked; Tuesday and Wednesday are rejected,
     * pickedCalendar reaches Thursday 07:00, and the delay to it is returned. If no weekday is
     * accepted, it returns 0 and leaves pickedCalendar seven days later.
     */
    public long findFirstInterval(
            boolean hasMonday,
            boolean hasTuesday,
            boolean hasWednesday,
            boolean hasThursday,
            boolean hasFriday,
            boolean hasSaturday,
            boolean hasSunday
    ) {
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.SECOND, 0);

        long first = 0;
        int dayOfWeek = pickedCalendar.get(Calendar.DAY_OF_WEEK);
        // dayOfWeek is read again after each step, so the next check sees the new day.
        for (int i = 0; i < 7; i++, dayOfWeek = pickedCalendar.get(Calendar.DAY_OF_WEEK)) {
            if (AlarmHelper.checkToAddInterval(
                    hasMonday,
                    hasTuesday,
                    hasWednesday,
                    hasThursday,
                    hasFriday,
                    hasSaturday,
                    hasSunday,
                    dayOfWeek
            )
            ) {
                first += pickedCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
                break;
            } else {
                pickedCalendar.add(Calendar.DAY_OF_WEEK, 1);
            }
        }
        return first;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any day toggle rebuilds the summary and pickedCalendar.
        setTextViewRepeatingDays();
    }
}
