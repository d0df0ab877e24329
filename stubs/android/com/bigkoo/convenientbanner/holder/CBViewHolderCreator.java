// Stand-in for the com.bigkoo.convenientbanner library, which is not served: makes a Holder for
// each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
