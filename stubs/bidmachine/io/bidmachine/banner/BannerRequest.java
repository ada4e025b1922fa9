// Stand-in for BidMachine's BannerRequest: a banner request of one size.
package io.bidmachine.banner;

import io.bidmachine.AdRequest;

public class BannerRequest extends AdRequest {
    final BannerSize size;

    private BannerRequest(Builder builder) {
        super(builder);
        size = builder.size;
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        private BannerSize size;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        public BannerRequest build() { return new BannerRequest(this); }
    }
}
