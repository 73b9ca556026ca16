/*
 * Holds a player's current parkour state, starting at the default state, and counts ticks spent in
 * it: setState resets the counter to zero and tick adds one. It also keeps the server's view of
 * the client's parkour toggle and the last value the local player sent, where null means nothing
 * has been sent yet.
 */
package mod.arcomit.parkour.content.context;

import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;

public class StateData {
    private IParkourState state = ParkourStates.DEFAULT.get();
    private int ticksInState;
    // 服务端所知的客户端跑酷开关，收到前视为开启
    private boolean parkourEnabled = true;
    // 本地玩家上次发给服务端的开关值
    private Boolean sentParkourEnabled;

    public IParkourState getState() {
        return state;
    }

    public void setState(IParkourState state) {
        this.state = state;
        this.ticksInState = 0;
    }

    public int getTicksInState() {
        return ticksInState;
    }

    public boolean isParkourEnabled() {
        return parkourEnabled;
    }

    public void setParkourEnabled(boolean parkourEnabled) {
        this.parkourEnabled = parkourEnabled;
    }

    public Boolean getSentParkourEnabled() {
        return sentParkourEnabled;
    }

    public void setSentParkourEnabled(Boolean sentParkourEnabled) {
        this.sentParkourEnabled = sentParkourEnabled;
    }

    public void tick() {
        ++ticksInState;
    }
}
