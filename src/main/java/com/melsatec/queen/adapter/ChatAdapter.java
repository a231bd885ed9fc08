/*
 * Fills list rows from ChatMessage items. Each row's layout holds two boxes, one for the user's
 * own messages and one for the other side, and only one is shown with the message text and a
 * relative time. Rows are reused through convertView.
 */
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
        // Resource 0 is passed because getView inflates item_chat itself rather than using a
        // layout from the base class.
        super(context, 0, dataset);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatMessage chat = getItem(position);
        // A null convertView means there is no row to reuse, so a fresh one is inflated; otherwise
        // the old row is filled again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat, parent, false);
        }

        // The views are looked up on every call, with no cached holder, so each getView pays for
        // eight findViewById calls.
        LinearLayout myBox = convertView.findViewById(R.id.ll_box);
        TextView myTitle = convertView.findViewById(R.id.tv_dialog_chat_title);
        TextView otherTitle = convertView.findViewById(R.id.tv_dialog_chat_title2);
        TextView myMessage = convertView.findViewById(R.id.tv_dialog_chat_message);
        TextView myTime = convertView.findViewById(R.id.tv_dialog_chat_time);
        LinearLayout otherBox = convertView.findViewById(R.id.ll_box2);
        TextView otherMessage = convertView.findViewById(R.id.tv_dialog_chat_message2);
        TextView otherTime = convertView.findViewById(R.id.tv_dialog_chat_time2);

        // Only speakBy equal to "me", ignoring case (e.g. "ME"), fills myBox. Any other value fills
        // otherBox instead.
        if (chat.speakBy.equalsIgnoreCase("me")) {
            // Both boxes' visibility is set on every call, since a reused row may still show the
            // other side's box.
            myBox.setVisibility(View.VISIBLE);
            myTitle.setText("Me :");

            otherBox.setVisibility(View.GONE);
            myMessage.setText(chat.word);
            // chat.time goes through UiUtils.formatTimeAgo for the time text, in the same way in
            // both branches.
            myTime.setText(UiUtils.formatTimeAgo(chat.time));
        } else {
            myBox.setVisibility(View.GONE);
            otherBox.setVisibility(View.VISIBLE);
            otherTitle.setText("From :");

            otherMessage.setText(chat.word);
            otherTime.setText(UiUtils.formatTimeAgo(chat.time));
        }



        // Return the completed view to render on screen
        return convertView;
    }
}
