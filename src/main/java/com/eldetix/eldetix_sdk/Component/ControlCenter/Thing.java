/*
 * Holds the level, code and parameters of the latest event. Its setters are package-private, so
 * only code in this package, such as ControlCenter, can change it, and all fields stay null until
 * the first event.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

public class Thing {
    private ThingLevel mLevel = null;
    private ThingCode mCode = null;
    private ThingParam mParam = null;

    public ThingLevel getLevel() {
        return mLevel;
    }

    void setLevel(ThingLevel level) {
        mLevel = level;
    }

    public ThingCode getCode() {
        return mCode;
    }

    void setCode(ThingCode code) {
        mCode = code;
    }

    public ThingParam getParam() {
        return mParam;
    }

    /**
     * Builds a new ThingParam on each call, so a reference taken earlier from getParam keeps the
     * earlier values.
     */
    void setParam(int alarm, String fileName) {
        mParam = new ThingParam(alarm, fileName);
    }
}
