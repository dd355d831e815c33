/*
 * Starts AppActivity under Robolectric and checks that the content view holds the UnityPlayer with
 * an ImageView splash as a second child above it. It then checks that JniService.hideLogo removes
 * the splash, leaving one child.
 */
package com.melromex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.nf.service.JniService;
import com.sudokudom.gp.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsUnityUnderTheSplashUntilHideLogo() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertTrue(activity.findViewById(R.id.nf_main_activity) instanceof UnityPlayer);
        assertEquals(2, content.getChildCount());
        // Index 1 is drawn on top, so the splash covers the player until it is hidden.
        assertTrue(content.getChildAt(1) instanceof ImageView);

        JniService.hideLogo();
        assertEquals(1, content.getChildCount());
    }
}
