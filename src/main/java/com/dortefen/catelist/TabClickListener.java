/*
 * Click handler for one tab of CategoryTabStrip that moves the strip's ViewPager to the tab's
 * fixed position.
 */
package com.dortefen.catelist;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    private final int position;
    final CategoryTabStrip strip;

    TabClickListener(CategoryTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        strip.viewPager.setCurrentItem(position);
    }
}
