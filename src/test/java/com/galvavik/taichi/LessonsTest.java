/*
 * Checks the lesson pages. Each entry on the Initial screen must start CommonActivity, and that
 * page's header must show the lesson's title string. Each started intent is built into a real
 * CommonActivity so the page a click produced can be inspected and closed. The extension page is
 * opened directly, and its link clicks are counted toward the shared MyConfig.adCount.
 */
package com.galvavik.taichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends Host {
    @Test
    public void eachLessonOpensItsPageAndBackClosesIt() {
        Initial initial = Robolectric.buildActivity(Initial.class).setup().get();
        // Entries and titles are paired by index, so both arrays must keep the same order and
        // length.
        int[] entries = {R.id.mnu_intro, R.id.mnu_whatTC, R.id.mnu_whatTCdo, R.id.mnu_principle,
                R.id.mnu_foundation, R.id.mnu_term, R.id.mnu_vs};
        int[] titles = {R.string.title_intro, R.string.title_what_tc, R.string.title_what_tc_do,
                R.string.title_principle, R.string.title_foundation, R.string.title_term, R.string.title_vs};
        for (int i = 0; i < entries.length; i++) {
            // Clears the shared ad count before each click so no lesson click takes the ad path.
            MyConfig.adCount = 0;
            click(initial, entries[i]);
            Intent intent = started(initial);
            assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
            // Passing the started intent carries whatever extras Initial set, and those choose the
            // page text.
            CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
            assertEquals(initial.getString(titles[i]), ((TextView) page.findViewById(R.id.upper_text)).getText().toString());
            click(page, R.id.ic_back);
            assertTrue(page.isFinishing());
        }
        click(initial, R.id.ic_back);
        assertTrue(initial.isFinishing());
    }

    @Test
    public void extensionEntryOpensItsLinkAndTheEleventhClickShowsAnAdFirst() {
        // Setting MyConfig.txtData directly selects the extension content without going through
        // MainActivity.
        MyConfig.txtData = "extension";
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class).setup().get();
        View loading = page.findViewById(R.id.lot_loading_ad);
        // From a count of 0, the first ten clicks each open their link at once. The eleventh
        // click, on a different entry, goes through the ad overlay first.
        for (int i = 0; i < 10; i++) {
            click(page, R.id.ext_yang);
            Intent view = started(page);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(page.getString(R.string.ext_yang_link), view.getDataString());
        }
        assertEquals(View.INVISIBLE, loading.getVisibility());
        click(page, R.id.ext_sun);
        assertEquals(page.getString(R.string.ext_sun_link), openedAfterAd(page).getDataString());
    }
}
