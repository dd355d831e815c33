package com.nf.google;

/** The action of a GooglePlayCore_customMethod event whose type is "", e.g. {"action":"gotoReview"}. */
public class ActionData {
    public String action;
}
