// Stand-in for the com.bigkoo.convenientbanner library, which is not served: a tap on a banner
// page, given by its index in the data.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
