/*
 * Plain Integer list; DataEventReceiver fills one with category codes to match against.
 */
package com.qn.device.out;

import java.util.ArrayList;

class CategoryCodeList extends ArrayList<Integer> {
    public CategoryCodeList() {
    }
}
