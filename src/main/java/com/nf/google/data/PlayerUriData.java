package com.nf.google.data;

import android.net.Uri;

/** A player's icon, kept by Leaderboards. */
public class PlayerUriData {
    public Uri scoreHolderIconImageUri;
}
