/*
 * Row holder for a single TextView that is looked up once in the constructor. bindTo sets its
 * text, and the public field lets adapters attach click listeners to it.
 */
package com.elrebex.canliradyoo.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;

public class SingleTextViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public SingleTextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textview);
    }

    public void bindTo(String s) {
        textView.setText(s);
    }
}
