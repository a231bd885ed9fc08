/*
 * Plain holder for one chat row: text, speaker and time.
 */
package com.melsatec.queen.model;

public class ChatMessage {

    public String word;
    public String speakBy;
    public long time;

}
