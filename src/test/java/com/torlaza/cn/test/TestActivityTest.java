/*
 * Checks that TestActivity is declared in the manifest and opens showing its RecyclerView.
 * getActivityInfo throws NameNotFoundException for an activity the package does not declare, so
 * the call fails the test on its own and its result goes unused.
 */
package com.torlaza.cn.test;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;

import com.torlaza.cn.R;
import com.torlaza.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * The test screen: registered in the manifest, it opens with its RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class TestActivityTest {

    @Test
    public void opensWithItsList() throws Exception {
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), TestActivity.class), 0);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.mRecyclerView) instanceof RecyclerView);
        // isShown is true only if the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(screen.findViewById(R.id.mRecyclerView).isShown());
    }
}
