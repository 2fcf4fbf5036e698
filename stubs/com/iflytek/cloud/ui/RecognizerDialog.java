// Stand-in for iFlytek's speech SDK: the recognizer dialog type that the search screen holds.
package com.iflytek.cloud.ui;

public class RecognizerDialog {
}
