// Stand-in for firebase-common's per-SDK heartbeat code source (the interface that
// firebase-common 20.1 names HeartBeatInfo, which the vendored heartbeatinfo files use under this
// name): which heartbeat, if any, an SDK should send now.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatCodeSource {
    /**
     * In firebase-common each HeartBeat constant also carries an int code, read with getCode;
     * these constants carry none.
     */
    enum HeartBeat {
        NONE,
        SDK,
        GLOBAL,
        COMBINED
    }

    HeartBeat getHeartBeatCode(String heartBeatTag);
}
