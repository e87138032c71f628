/*
 * Holds a severity level and a text, and renders them as the level, a space and the text. The
 * one-argument constructor sets the level to INFO.
 */
package com.renrotix.datasheet.anonym;

public class Message {

    private ELevel level;

    private String text;

    public Message(String text) {
        this(ELevel.INFO, text);
    }

    public Message(ELevel level, String text) {
        this.level = level;
        this.text = text;
    }

    @Override
    public String toString() {
        // The level is dereferenced here, so a null level makes this throw a NullPointerException,
        // while a null text prints as "null".
        return level.toString() + " " + text;
    }

    public ELevel getLevel() {
        return level;
    }

    public void setLevel(ELevel level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
