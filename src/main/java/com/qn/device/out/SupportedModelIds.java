/*
 * Plain String list; DataEventReceiver fills one with model ids to match against.
 */
package com.qn.device.out;

import java.util.ArrayList;

class SupportedModelIds extends ArrayList<String> {
    public SupportedModelIds() {
    }
}
