// Stands in for ConvenientBanner's CBViewHolderCreator: makes the holder of each banner page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
