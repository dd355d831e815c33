/*
 * Checks that AppCompatActivityBase forwards lifecycle callbacks to libraries registered with
 * FirebaseManager2, and that FacebookBase and XuanhuBase drop static events until a delegate is
 * set. It also checks that NFBundle turns suffixed keys into typed values and returns recycled
 * instances to a pool, and that CMPBase starts with every flag false.
 */
package com.nf.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.nf.adapter.BaseAdapter;
import com.nf.util.NFBundle;

import core.FirebaseManager2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HooksTest {
    /**
     * JUnit makes a new instance for each test method, so the recorded list starts empty in every
     * test.
     */
    final List<String> seen = new ArrayList<>();

    @Test
    public void appCompatActivityBaseForwardsItsLifecycle() {
        FirebaseManager2.getInstance().registerLib("test_lib", new BaseAdapter() {
            @Override public void onResume() { seen.add("resume"); }
            @Override public void onPause() { seen.add("pause"); }
            @Override public void onStop() { seen.add("stop"); }
            @Override public void onDestroy() { seen.add("destroy"); }
            @Override public void onNewIntent(Intent intent) { seen.add("intent"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { seen.add("result " + requestCode); }
        });
        ActivityController<AppCompatActivityBase> c = Robolectric.buildActivity(AppCompatActivityBase.class);
        // The theme is set before setup(), because an AppCompat activity needs an AppCompat theme
        // when it is created.
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // setup() runs create, start and resume, so "resume" is recorded first, followed by the
        // new intent.
        c.setup().newIntent(new Intent());
        shadowOf(c.get()).callOnActivityResult(5, 0, null);
        c.pause().stop().destroy();
        // The list pins the exact order; create and start are absent because this adapter
        // overrides neither.
        assertEquals(List.of("resume", "intent", "result 5", "pause", "stop", "destroy"), seen);
    }

    @Test
    public void facebookAndXuanhuEventsReachTheirDelegateOnlyOnceSet() {
        FacebookBase facebook = new FacebookBase() {
            @Override public void onEvent(String name, Bundle params) { seen.add("fb " + name); }
            @Override public void onEvent(String name, Double value, Bundle params) { seen.add("fb " + name + value); }
        };
        XuanhuBase xuanhu = new XuanhuBase() {
            @Override public void onEvent(String name) { seen.add("xh " + name); }
        };
        // These three events are sent before any delegate is set, and the expected list records
        // none of them.
        FacebookBase.OnEvent("a", null);
        FacebookBase.OnEvent("a", 1.0, null);
        XuanhuBase.OnEvent("a");
        facebook.setDelegate(facebook);
        xuanhu.setDelegate(xuanhu);
        FacebookBase.OnEvent("b", null);
        FacebookBase.OnEvent("c", 2.5, null);
        XuanhuBase.OnEvent("d");
        assertEquals(List.of("fb b", "fb c2.5", "xh d"), seen);
    }

    @Test
    public void nfBundleStoresSuffixedKeysAsTheirTypesAndRecyclesToThePool() {
        NFBundle bundle = NFBundle.obtain();
        // A key suffix names the type and is stripped: "n_int" gives int 7, "l_long" 8L,
        // "d_double" 1.5, "f_bool" with "TRUE" gives true, and the unsuffixed "point" keeps the
        // string "3".
        bundle.putValue("n_int", "7");
        bundle.putValue("l_long", "8");
        bundle.putValue("d_double", "1.5");
        bundle.putValue("f_bool", "TRUE");
        bundle.putValue("point", "3");
        Bundle b = bundle.getBundle();
        assertEquals(7, b.get("n"));
        assertEquals(8L, b.get("l"));
        assertEquals(1.5, b.get("d"));
        assertEquals(true, b.get("f"));
        assertEquals("3", b.get("point"));
        assertEquals(5, b.size());

        bundle.recycle();
        NFBundle again = NFBundle.obtain();
        // obtain() after recycle() hands back the very same object, emptied.
        assertSame(bundle, again);
        assertTrue(again.getBundle().isEmpty());
    }

    @Test
    public void cmpBaseDefaultsStand() {
        CMPBase cmp = new CMPBase();
        assertFalse(cmp.getIsReady() || cmp.getIsSureCMP() || cmp.getIsConsentInfoUpdate() || cmp.isObtained());
    }
}
