package com.midalio.android.fate_it.utils;

/**
 * Same callback as VoiceCheckListener, under the name some screens implement; being a
 * VoiceCheckListener it can be handed to DoubleClickListener.
 */
public interface OnCheckDoubleClickListener extends VoiceCheckListener {
}
