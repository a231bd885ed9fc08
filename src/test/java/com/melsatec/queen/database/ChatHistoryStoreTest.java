/*
 * Checks under Robolectric that ChatHistoryStore lists lines back in the order they were inserted,
 * with speaker, text and time unchanged, and that clearMessages leaves the list empty.
 */
package com.melsatec.queen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatec.queen.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryStoreTest {

    @Test
    public void linesAreListedBackAndClearEmptiesTheList() {
        ChatHistoryStore store = new ChatHistoryStore();
        // A positive result is expected from the insert; the second insert's result is not
        // checked.
        assertTrue(store.insertMessage(1234L, "me", "hello") > 0);
        // A time of 0 is read back as 0L below, so zero is kept as given.
        store.insertMessage(0, "Bob", "hi");

        ArrayList<ChatMessage> messages = store.getAllMessages();
        assertEquals(2, messages.size());
        assertEquals("me", messages.get(0).speakBy);
        assertEquals("hello", messages.get(0).word);
        assertEquals(1234L, messages.get(0).time);
        assertEquals("Bob", messages.get(1).speakBy);
        assertEquals(0L, messages.get(1).time);

        store.clearMessages();
        assertTrue(store.getAllMessages().isEmpty());
    }
}
