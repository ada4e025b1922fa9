// Stand-in for BidMachine's BannerRequest: a banner request of one size.
package io.bidmachine.banner;

import io.bidmachine.AdRequest;

public class BannerRequest extends AdRequest {
    final BannerSize size;

    private BannerRequest(Builder builder) {
        super(builder);
        size = builder.size;
    }

    public static class Builder extends AdRequest.Builder<Builder, BannerRequest> {
        private BannerSize size = BannerSize.Size_320x50;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        @Override
        public BannerRequest build() {
            return new BannerRequest(this);
        }
    }
}
