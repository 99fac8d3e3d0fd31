package com.talvafen.commonproject;

import java.util.ArrayList;
import java.util.Arrays;

public class Commons {

    /** The frame screen's menu, in the order FrameActivity switches on. */
    public static ArrayList<String> getCustomPowerMenuItems() {
        return new ArrayList<>(Arrays.asList("Add Text", "Edit Photo & Frame", "Reset", "Save"));
    }
}
