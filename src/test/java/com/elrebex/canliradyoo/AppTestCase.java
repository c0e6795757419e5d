package com.elrebex.canliradyoo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs in a new app process as {@link Host} starts and ends it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startProcess() throws Exception {
        Host.startProcess();
    }

    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }
}
