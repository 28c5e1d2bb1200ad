// Stand-in for the voip library's RefreshYCoinEvent: EventBus event carrying the new coin balance.
package com.xrzs.media.voip.bean;

public class RefreshYCoinEvent {

    private final int yCoin;

    public RefreshYCoinEvent(int yCoin) {
        this.yCoin = yCoin;
    }
}
