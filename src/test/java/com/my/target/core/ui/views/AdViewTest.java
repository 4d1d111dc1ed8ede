/*
 * Checks how AdView sizes itself inside an AT_MOST slot: a desired size is scaled down to fit
 * while keeping its ratio, and a max width applies only while no desired size is set.
 */
package com.my.target.core.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh AdView.
     */
    private final AdView adView = new AdView(Robolectric.buildActivity(Activity.class).setup().get());

    private void assertMeasuredIn(int slotWidth, int slotHeight, int width, int height) {
        adView.measure(MeasureSpec.makeMeasureSpec(slotWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(slotHeight, MeasureSpec.AT_MOST));
        assertEquals(width, adView.getMeasuredWidth());
        assertEquals(height, adView.getMeasuredHeight());
    }

    @Test
    public void desiredSizeWiderThanTheSlotIsScaledToItsWidthKeepingTheRatio() {
        adView.setDesiredSize(320, 50);
        // 300/320 = 0.9375, and 50 x 0.9375 = 46.875, expected as 46, so the height is truncated.
        assertMeasuredIn(300, 100, 300, 46);
    }

    @Test
    public void desiredSizeTallerThanAWideSlotIsScaledToItsHeightKeepingTheRatio() {
        adView.setDesiredSize(320, 50);
        // The height limits here: 40/50 = 0.8, and 320 x 0.8 = 256.
        assertMeasuredIn(640, 40, 256, 40);
    }

    @Test
    public void desiredSizeThatFitsIsUsedAsItIs() {
        adView.setDesiredSize(320, 50);
        assertMeasuredIn(400, 100, 320, 50);
    }

    @Test
    public void maxWidthCapsTheWidthOnlyWithoutADesiredSize() {
        adView.setMaxWidth(200);
        // Without a desired size the width is capped at 200 and the height fills the 100 slot;
        // once 250x50 is set, 250 is used despite the cap.
        assertMeasuredIn(300, 100, 200, 100);

        adView.setDesiredSize(250, 50);
        assertMeasuredIn(300, 100, 250, 50);
    }
}
