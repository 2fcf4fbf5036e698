// Stand-in for iFlytek's speech SDK: the recognizer type that the search screen holds.
package com.iflytek.cloud;

public class SpeechRecognizer {
}
