package com.nf.event;

/** One event pushed through NFNotification: its type and the arguments after it. */
public class NFEvent {
    public final String mType;
    public final Object[] mArgs;

    public NFEvent(String type, Object[] args) {
        mType = type;
        mArgs = args;
    }

    /** The first string argument, or "" when there is none. */
    public String getString() {
        for (Object arg : mArgs) {
            if (arg instanceof String) {
                return (String) arg;
            }
        }
        return "";
    }
}
