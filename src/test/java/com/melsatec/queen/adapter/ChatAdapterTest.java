/*
 * Checks under Robolectric that ChatAdapter shows a line from speaker "ME" in the ll_box view and
 * a line from any other speaker in ll_box2, with the other box gone. It also checks that a row
 * passed back in as the view to reuse swaps its boxes for the new speaker instead of keeping the
 * earlier layout.
 */
package com.melsatec.queen.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsatec.queen.R;
import com.melsatec.queen.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * Builds a line by setting its public fields directly; the time is the current clock, which no
     * assertion here reads.
     */
    private static ChatMessage message(String speakBy, String word) {
        ChatMessage chat = new ChatMessage();
        chat.speakBy = speakBy;
        chat.word = word;
        chat.time = System.currentTimeMillis();
        return chat;
    }

    @Test
    public void myLinesFillTheFirstBoxAndOthersTheSecond() {
        ArrayList<ChatMessage> lines = new ArrayList<>();
        lines.add(message("ME", "hello"));
        lines.add(message("Bob", "hi"));
        // List order fixes the positions: 0 is the line by "ME", 1 the line by "Bob".
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), lines);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // With null and no row to reuse, these assertions check the layout made fresh for position
        // 0.
        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_box).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_box2).getVisibility());
        assertEquals("hello", ((TextView) row.findViewById(R.id.tv_dialog_chat_message)).getText().toString());

        // The same row, recycled for the other speaker, swaps the boxes.
        row = adapter.getView(1, row, parent);
        assertEquals(View.GONE, row.findViewById(R.id.ll_box).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_box2).getVisibility());
        // The other speaker's text is expected in tv_dialog_chat_message2, the text view that goes
        // with the second box.
        assertEquals("hi", ((TextView) row.findViewById(R.id.tv_dialog_chat_message2)).getText().toString());
    }
}
