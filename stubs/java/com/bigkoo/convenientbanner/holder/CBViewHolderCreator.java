// Stand-in for the ConvenientBanner library (not served): makes a Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    Object createHolder();
}
