package com.yy.udbauth.monitor;

import com.yy.udbauth.AuthJNI;

/**
 * Keeps the run-code test state and passes it on to the native anti section.
 */
public class ABTestManager {
    private static final ABTestManager sInstance = new ABTestManager();

    private String mRunCodeState = "RunCode_Off";

    public static ABTestManager getInstance() {
        return sInstance;
    }

    public void setRunCodeState(String state) {
        mRunCodeState = state;
        AuthJNI.setAntiSectionEnable("RunCode_On".equals(state));
    }
}
