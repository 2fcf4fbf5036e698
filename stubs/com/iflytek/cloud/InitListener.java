// Stand-in for iFlytek's speech SDK: the type of the listener told when the recognizer is ready;
// the app passes none.
package com.iflytek.cloud;

public interface InitListener {
}
