package com.nf.ad;

/** An ad's state, sent to Unity as JSON. */
public class AdInfo {
    public int type;
    public String placement;
    public int status;

    public AdInfo(int type, String placement, int status) {
        this.type = type;
        this.placement = placement;
        this.status = status;
    }
}
