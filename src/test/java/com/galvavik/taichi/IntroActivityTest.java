/*
 * Checks the IntroActivity splash. Opening it must show a picture, bring MyConfig.adCount from 5
 * back to 0 and leave isNotice true. After that it waits a fixed time: nothing has started at 3900
 * ms, and at exactly 4000 ms it starts MainActivity and finishes.
 */
package com.galvavik.taichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends Host {
    @Test
    public void splashShowsPictureThenOpensHomeAfterFourSeconds() {
        MyConfig.adCount = 5;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNotNull(((ImageView) intro.findViewById(R.id.img_main)).getDrawable());
        assertEquals(0, MyConfig.adCount);
        assertTrue(MyConfig.isNotice);
        // Back during the splash must be ignored, so the activity keeps running.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());

        after(3900);
        assertNull(started(intro));
        after(100);
        assertEquals(MainActivity.class.getName(), started(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
