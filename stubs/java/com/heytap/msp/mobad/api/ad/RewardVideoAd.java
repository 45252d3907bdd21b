// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        throw new UnsupportedOperationException("section 3");
    }

    public void loadAd(RewardVideoAdParams params) {
        throw new UnsupportedOperationException("section 3");
    }

    public boolean isReady() {
        throw new UnsupportedOperationException("section 3");
    }

    public void showAd() {
        throw new UnsupportedOperationException("section 3");
    }

    public void destroyAd() {
        throw new UnsupportedOperationException("section 3");
    }
}
