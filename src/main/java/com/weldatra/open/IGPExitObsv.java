/*
 * Receives a GPExitResult when the player exits; MCApi stores one such observer.
 */
package com.weldatra.open;

/**
 * 退出回调
 */
public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
