/*
 * Lists saved alarms, each row showing a channel logo, the channel name and the repeat time, and
 * handles two actions on a row. Tapping a row opens SetupAlarmActivity for that alarm. Tapping the
 * delete icon asks for confirmation, then removes the stored alarm, cancels its scheduled job and
 * drops the row. The alarms list is shared with whoever passes it in or reads it through
 * getAlarms, and deleting edits it in place. The context must be an Activity, because the tap
 * handler casts it to call startActivityForResult.
 */
package com.elrebex.canliradyoo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.SetupAlarmActivity;
import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.helper.AlarmHelper;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Utils;

import java.util.List;

public class AlarmsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference: removals made here are visible to any holder of the same list.
     */
    private List<Alarm> alarms;
    private Context context;

    public AlarmsRecyclerViewAdapter(List<Alarm> alarms, Context context) {
        this.alarms = alarms;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_alarms, parent, false);
        // Listeners are attached once per created holder, not on every bind, so they must look up
        // the alarm by position when they fire.
        final AlarmViewHolder viewHolder = new AlarmViewHolder(view);
        viewHolder.relativelayoutAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the position at tap time returns the row's current place even after
                // earlier rows were deleted; NO_POSITION means the row is being removed, and the
                // tap is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Alarm alarm = alarms.get(position);
                    Intent intent = SetupAlarmActivity.newInstance(context, null, alarm);
                    // For a result, so the alarms screen reloads the edited alarm.
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            }
        });
        viewHolder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(context.getString(R.string.alarm))
                        .setMessage(context.getString(R.string.alert_confirm_delete_alarm))
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is read again when the user confirms, because the
                                // list may have changed while the dialog was open.
                                int position = viewHolder.getAdapterPosition();
                                if (position != RecyclerView.NO_POSITION) {
                                    Alarm alarm = alarms.get(position);
                                    // The stored copy is reloaded to get its next job id; if no
                                    // stored alarm has this id, nothing is removed and the row
                                    // stays.
                                    Alarm savedAlarm = SharedPreferencesUtil.getAlarm(context, alarm.getId());
                                    if (savedAlarm != null) {
                                        SharedPreferencesUtil.removeAlarm(context, savedAlarm.getId());
                                        AlarmHelper.cancelAlarm(context, savedAlarm.getNextJobId());
                                        // The list entry is removed before notifyItemRemoved, so
                                        // the item count the RecyclerView reads already matches
                                        // the removal.
                                        alarms.remove(position);
                                        notifyItemRemoved(position);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.no), null)
                        .setCancelable(false)
                        .show();
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Alarm alarm = alarms.get(position);
        ((AlarmViewHolder)holder).bindTo(alarm);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return alarms != null ? alarms.size() : 0;
    }

    private class AlarmViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativelayoutAlarm;
        ImageView imageViewChannel;
        TextView textViewChannelName;
        TextView textViewRepeatingTime;
        ImageView imageViewDelete;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            relativelayoutAlarm = itemView.findViewById(R.id.relativelayout_alarm);
            imageViewChannel = itemView.findViewById(R.id.imageview_channel);
            textViewChannelName = itemView.findViewById(R.id.textview_channel_name);
            textViewRepeatingTime = itemView.findViewById(R.id.textview_repeating_time);
            imageViewDelete = itemView.findViewById(R.id.imageview_delete);
        }

        private void bindTo(Alarm alarm) {
            Utils.setChannelLogo(alarm.getRadio().getKanalLogo(), imageViewChannel, context);
            textViewChannelName.setText(alarm.getRadio().getKanalAdi());
            // The row text joins the hour and the repeat description with " - ", for example
            // "07:30 - Weekdays".
            textViewRepeatingTime.setText(String.format("%s - %s", alarm.getRepeatingHour(), alarm.getRepeatingTimesDescription()));
        }
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * Does not notify the adapter; the caller must refresh the view after replacing the list.
     */
    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }
}
