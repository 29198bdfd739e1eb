package com.galvaro.apibase.formatting;

/**
 * The source text of an axiom and the whitespace kept before and after it.
 */
public class WhitespaceEntry {

    private String text = "";

    private String before = "";

    private String after = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setAfter(String after) {
        this.after = after;
    }
}
