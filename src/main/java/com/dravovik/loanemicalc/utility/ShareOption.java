package com.dravovik.loanemicalc.utility;

/** A row of the share popup: the format's name and its icon (a drawable id). */
public class ShareOption {

    public final String name;
    public final int drawable;

    public ShareOption(String name, int drawable) {
        this.name = name;
        this.drawable = drawable;
    }
}
