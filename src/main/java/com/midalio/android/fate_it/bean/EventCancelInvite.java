package com.midalio.android.fate_it.bean;

/**
 * EventBus event: the pending call invitation was cancelled.
 */
public class EventCancelInvite {
}
