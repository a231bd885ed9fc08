package com.melsatec.queen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.queen.R;
import com.melsatec.queen.model.ChatMessage;
import com.melsatec.queen.sound.UiUtils;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatMessage> {
    public ChatAdapter(Context context, ArrayList<ChatMessage> dataset) {
        super(context, 0, dataset);
    }

    /**
     * Rows are recycled through convertView, so each branch sets the visibility of both boxes.
     * Otherwise a reused row could keep the other speaker's box visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatMessage chat = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat, parent, false);
        }

        LinearLayout box1 = convertView.findViewById(R.id.ll_box);
        TextView title1 = convertView.findViewById(R.id.tv_dialog_chat_title);
        TextView title21 = convertView.findViewById(R.id.tv_dialog_chat_title2);
        TextView message1 = convertView.findViewById(R.id.tv_dialog_chat_message);
        TextView time1 = convertView.findViewById(R.id.tv_dialog_chat_time);
        LinearLayout box2 = convertView.findViewById(R.id.ll_box2);
        TextView message2 = convertView.findViewById(R.id.tv_dialog_chat_message2);
        TextView time2 = convertView.findViewById(R.id.tv_dialog_chat_time2);

        // Only speakBy equal to "me", ignoring case (e.g. "ME"), fills box1. Any other value fills
        // box2 instead.
        if (chat.speakBy.equalsIgnoreCase("me")) {
            box1.setVisibility(View.VISIBLE);
            title1.setText("Me :");

            box2.setVisibility(View.GONE);
            message1.setText(chat.word);
            time1.setText(UiUtils.formatTimeAgo(chat.time));
        } else {
            box1.setVisibility(View.GONE);
            box2.setVisibility(View.VISIBLE);
            title21.setText("From :");

            message2.setText(chat.word);
            time2.setText(UiUtils.formatTimeAgo(chat.time));
        }



        // Return the completed view to render on screen
        return convertView;
    }
}
